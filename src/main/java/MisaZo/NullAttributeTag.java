package MisaZo;

import java.util.Enumeration;

/**
 * Extension to the AttributeTag class to support null values
 */
class NullAttributeTag extends AttributeTag {
        
        public NullAttributeTag(TemplateTag tpg) throws TagException {
                tag = tpg;
                value = null;

                int count = 0;
                String aName;
                String aValue;
                Enumeration it = tag.attributes.elements();
                
                while (it.hasMoreElements()) 
                {
                        TagAttribute st = (TagAttribute)it.nextElement();
                        aName = st.getName();
                        aValue = st.getValue();
                        
                        if (aName.equalsIgnoreCase("attr"))
                        {
                                attribute = new AttributeRef(aValue, tag);
                        }
                        else if (aName.equalsIgnoreCase("action"))
                                action = aValue;        
                        else if (aName.equalsIgnoreCase("item"))
                                item = new AttributeRef(aValue, tag);
                        else
                                throw new TagException("rsb:notexist", "Unknown attribute " + aName + ".", tag);
                        count++;
                }

                tagName = "null";

                if (attribute == null && item == null)
                        throw new TagException("rsb:null", "Attribute 'attr' must be specified for rsb:null.", tag);
        }

}
