/*
 * Formats a value by parsing it as XML, selecting nodes with the XPath given as the first
 * parameter, and joining each node's first-child value with a separator. The separator is a comma
 * unless a second parameter gives one. An empty value or an empty parameter array skips the
 * parsing, so an empty list is joined. Any parse or XPath failure becomes an OperationException
 * whose message includes the XPath.
 */
package MisaZo;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathFlattener extends BaseFunction implements Formatter {

  public XPathFlattener() {}
  
  /**
   * Describes the function's parameters and result for the help text.
   */
  public String getDescriptor() {
    return  "<rsb:info title='[rss:attr | " + ConnectorUtils.getFunctionName(this) + "(xpath[, separator])]' " +
            "desc='Uses the XPath to flatten an XML string. A comma is used to separate " +
            "the outputs by default, but this can be changed by specifying the third parameter.'>" +
              "<input name='xpath' desc='The XPath used to select the nodes. The value of the nodes selected is output in a token-separated " +
                "list.' required='true'/>" +
              "<input name='separator' desc='The optional token used to separate the items in the " +
                "flattened response. Default is a comma (,).' default=','/>" +
              "<output desc='Result of adding the specified parameter value to the attribute value.'/>" +
            "</rsb:info>";
  }
  
  @Override
  public String format(String value, String[] parameters) throws ConnectorException2 {
    Vector values = new Vector();
    
    String separator = ",";
    
    // Both an XML value and at least one parameter are needed to select any nodes.
    if (!ConnectorUtils.isEmpty(value) && parameters.length > 0) {
      if (parameters.length > 1)
        separator = parameters[1];
      try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not load external entities or DTDs
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // The XML is parsed from the string in memory.
        Document docXML = db.parse(new InputSource(new StringReader(value)));
        
        XPath xp = XPathFactory.newInstance().newXPath(); 
        xp.compile(parameters[0]).evaluate(docXML);
        
        XPathExpression expr = xp.compile(parameters[0]);
        // The result is requested as a node set, so each selected node can be read in turn.
        NodeList nodes = (NodeList) expr.evaluate(docXML, XPathConstants.NODESET);    
        for (int i = 0; i < nodes.getLength(); i++) {
          // Only the first child is read: for <a>x<b/>y</a> this gives "x", and a node with no
          // children adds "" to the list.
          values.add(nodes.item(i).getFirstChild() == null ? "" : nodes.item(i).getFirstChild().getNodeValue());    
        }        
        
      } catch (Exception e) {
        // The XPath is appended to the message so the failing expression can be identified.
        throw new OperationException(ErrorCodeException.messageOf(e) + " For xpath = " + parameters[0]);
      }        
    }
    return ConnectorUtils.join(separator, (String[]) values.toArray(new String[0]), false);    
  } 
     
}
