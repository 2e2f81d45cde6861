/*
 * Builds a null-valued tag from a script node by copying the node's attributes into inherited
 * fields, rejecting any unknown attribute name and requiring attr or item.
 */
package MisaZo;

import java.util.Enumeration;

/**
 * Extension to the AttributeTag class to support null values
 */
class NullAttributeTag extends AttributeTag {
        
        public NullAttributeTag(ScriptNode tpg) throws ScriptException {
                tag = tpg;
                // The value starts null, and nothing in this constructor assigns it.
                value = null;

                int count = 0;
                String aName;
                String aValue;
                Enumeration it = tag.attributes.elements();
                
                while (it.hasMoreElements()) 
                {
                        NodeAttribute st = (NodeAttribute)it.nextElement();
                        aName = st.getName();
                        aValue = st.getValue();
                        
                        // Names match case-insensitively, so "ATTR" and "attr" both set the
                        // attribute expression; a repeated name overwrites the earlier one.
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
                        count++;
                }

                tagName = "null";

                // Either attr or item alone passes this check; construction fails only when both
                // are absent.
                if (attribute == null && item == null)
                        throw new ScriptException("rsb:null", "Attribute 'attr' must be specified for rsb:null.", tag);
        }

}
