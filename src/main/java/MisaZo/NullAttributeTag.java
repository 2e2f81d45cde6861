/*
 * Builds a tag for the script node: each node attribute is read once, with attr and item turned
 * into expressions on the node, action kept as plain text, and any other name rejected. The tag is
 * then named "null" with a null value.
 */
package MisaZo;

import java.util.Enumeration;

/**
 * Extension to the AttributeTag class to support null values
 */
class NullAttributeTag extends AttributeTag {
        
        public NullAttributeTag(ScriptNode node) throws ScriptException {
                tag = node;
                value = null;

                String aName;
                String aValue;
                Enumeration it = tag.attributes.elements();
                
                while (it.hasMoreElements()) 
                {
                        NodeAttribute nodeAttribute = (NodeAttribute)it.nextElement();
                        aName = nodeAttribute.getName();
                        aValue = nodeAttribute.getValue();
                        
                        // Names match without regard to case, so "ATTR" and "attr" both set the
                        // expression. A repeated name replaces the earlier value.
                        if (aName.equalsIgnoreCase("attr"))
                        {
                                attribute = new TagExpression(aValue, tag);
                        }
                        else if (aName.equalsIgnoreCase("action"))
                                action = aValue;        
                        else if (aName.equalsIgnoreCase("item"))
                                item = new TagExpression(aValue, tag);
                        else
                                throw new ScriptException("rsb:notexist", "Unknown attribute " + aName + ".", tag);
                }

                tagName = "null";

                // Construction fails unless attr or item has been set by this point, so a node
                // with only action is rejected.
                if (attribute == null && item == null)
                        throw new ScriptException("rsb:null", "Attribute 'attr' must be specified for rsb:null.", tag);
        }

}
