package MisaZo;

import java.util.Vector;

/**
 * 
 * ExpressionFormatter. <br> Applies a chain of format steps to an item or a literal.
 *
 */
class ExpressionFormatter {
    
    final static int TYPE_ITEM = 0;
    final static int TYPE_LITERAL = 1;

    int mode = TYPE_ITEM; 

    TagExpression formatSpec;

    TagExpression itemRef;

    Vector steps = new Vector();

    /**
     * Runs all format steps.
     *
     * @param context context to evaluate in
     * @param location location reported in errors
     * @return String the formatted result
     * @throws ConnectorException2 
     */
    public String format(ScriptRequest context, SourceLocation location)
            throws ConnectorException2 {
        String result = "";

        for (int i = 0; i < steps.size(); i++) {
            FormatStep step = (FormatStep) steps.elementAt(i);

            if (i == 0) {
                // first segment - either pull from item buffer or use literal
                // data

                if (mode == TYPE_ITEM) {
                    DataRow item = null;
                    String name = null;
                    boolean hidden = false;
                    int encMode = 2;

                    if (itemRef == null) {
                        // item reference omitted: use current item
                        hidden = true;
                        item = context.getCurrentItem();
                        
                        // a format spec starting with '@' reads from the _feeds item
                        if (formatSpec != null) {
                          if ((formatSpec.evaluate(context).length() > 0) && (formatSpec.evaluate(context).charAt(0) == '@')) {
                            encMode = 4;
                            item = context.getItem("_feeds");
                          }
                        }
                    } else {
                        // use requested item
                        if (itemRef.evaluate(context).startsWith("_"))
                            hidden = true;

                        item = context.getItem(itemRef
                                .evaluate(context));
                        if (item == null) {
                            throw new ScriptException("rsb:format",
                                    "Item " + itemRef.evaluate(context) + " specified in the formatter, does not exist.",
                                    location);
                        }
                    }

                    if (encMode == 4) {
                      result = step.formatItem(context, item, hidden, formatSpec
                            .evaluate(context).substring(1), encMode);
                    }
                    else {
                      result = step.formatItem(context, item, hidden, formatSpec
                            .evaluate(context), encMode);
                    }
                } else if (mode == TYPE_LITERAL) {
                    String itemName = null;
                    if (itemRef != null)
                        itemName = itemRef.evaluate(context);
                    result = step.formatLiteral(context, itemName, formatSpec
                            .evaluate(context));
                }
            } else {
                // accumulate results - result is used as the data until steps
                // are expended

                if (result == null) {
                    result = "";
                }

                result = step.formatValue(context, result);
            }
        }

        return result;
    }

}
