/*
 * The constructor checks that the node's parent is a CallTag or EnumTag and that the node carries
 * no attributes, and throws a ScriptException otherwise. When serviced, it opens a new scope on
 * the request, records the node's location, and then services each child's handler in order,
 * skipping children that have none.
 */
package MisaZo;

import java.util.Enumeration;

/**
* Handles the rsb:first tag, which must be placed within rsb:call or rsb:enum.
*/

public class FirstNode implements RequestHandler {
  private ScriptNode node;

  public FirstNode(ScriptNode node) throws ScriptException {
    this.node = node;
    ElementValidator.validate(this.node.getParent());
    if (!(this.node.getParent().handler instanceof CallTag) && !(this.node.getParent().handler instanceof EnumTag))
      throw new ScriptException("rsb:first", "rsb:first can only be within rsb:call or rsb:enum.", this.node);
    if (node.attributes != null && node.attributes.size() != 0)
      throw new ScriptException("rsb:first", "rsb:first should not have any attributes.", this.node);
  }

  public void service(ScriptRequest context) throws ConnectorException2 {
    context.enterScope();

    context.setLocation(node.location);

    Enumeration nodes = node.getChildren().elements();
    while (nodes.hasMoreElements()) {
      ScriptNode currNode = (ScriptNode) nodes.nextElement();
      RequestHandler func = (RequestHandler) currNode.handler;
      if (func != null) {
        func.service(context);
      }
    }
  }
}
