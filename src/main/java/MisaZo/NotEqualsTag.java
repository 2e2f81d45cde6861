package MisaZo;

import java.util.Enumeration;

/**
*
*  Represents the <b>rsb:notequal</b> tag.
*
*      
*/
class NotEqualsTag extends ComparisonTag
	{  
	/**
	 * Used to construct the <b>rsb:notequal</b> tag instance.
	 * @param owner
	 * @exception TagException Thrown on an unknown attribute or when 'attr' or 'value' is missing.
	 */
	public NotEqualsTag(ScriptNode owner) throws ScriptException
		{ 
		ownerTag = owner; 
		result = null;
		String code = "rsb:notequals";
		
		Enumeration attributes = ownerTag.attributes.elements();
		while(attributes.hasMoreElements())
			{
			NodeAttribute att = (NodeAttribute)attributes.nextElement();		
			String key = att.getName();
			String val = att.getValue();
			if(key.equalsIgnoreCase("attr"))
				attrExpression = new TagExpression(val,ownerTag);			
			else if(key.equalsIgnoreCase("value"))
				valueExpression = new TagExpression(val,ownerTag);
			else if(key.equalsIgnoreCase("item"))
				itemExpression = new TagExpression(val,ownerTag);
			else if(key.equalsIgnoreCase("action"))
				action = val;
			else
				{
				throw new ScriptException(code,"Unknown attribute " + key + ".",ownerTag);
				}
			}
		operatorName = "notequals";
		if(attrExpression == null || valueExpression == null)
			{
		throw new ScriptException(code,"Attribute 'attr' and 'value' must be specified for rsb:notequal.",ownerTag);
			}
		}
	}
