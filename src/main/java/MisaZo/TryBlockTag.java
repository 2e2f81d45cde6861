package MisaZo;

import java.util.Enumeration;
import java.util.Vector;

public class TryBlockTag implements ScriptNode, ScriptContainer
{
   private Vector children;
   private ScriptElement tag;
   private FinallyTag finallyTag = null;

   public TryBlockTag(ScriptElement tag)
      throws ScriptException
   {
      this.tag = tag;
      children = new Vector();

      if ((tag.attributes != null) && (tag.attributes.size() != 0))
      {
         throw new ScriptException("rsb:try", "rsb:try should not have any attributes.", this.tag);
      }
   }

   public void execute(ExecutionContext context) throws ConnectorException2 {
      context.beginBlock();
      context.setLocation(tag.location);
      try
      {
         Enumeration elements = tag.getChildren().elements();
         while (elements.hasMoreElements())
         {
            ScriptNode nextTag = (ScriptNode)((ScriptElement)elements.nextElement()).handler;
            if (nextTag != null) {
               nextTag.execute(context);
            }
         }

      }
      catch (ConnectorException2 ex)
      {
         handleException(ex, context);
      }
      catch (Exception e) {
         handleException(new ConnectorException2("system", CryptoException.describe(e)), context);
      }
      finally
      {
         if (finallyTag != null) {
            finallyTag.execute(context);
         }
      }
   }

   private void handleException(ConnectorException2 ex, ExecutionContext context) throws ConnectorException2 {
      boolean foundCorrectCatch = false;
      for (int i = 0; i < children.size(); i++) {
         CatchTag handler = (CatchTag)children.elementAt(i);
         handler.setError(ex);
         handler.execute(context);
         if ((foundCorrectCatch = handler.isHandled())) {
            break;
         }
      }
      if (!foundCorrectCatch)
         throw ex;
   }

   public void addChild(ScriptElement tag)
      throws ScriptException
   {
      if (tag.handler instanceof CatchTag)
      {
         this.tag.removeChild(tag);
         children.addElement(tag.handler);
      }
      else if (tag.handler instanceof FinallyTag)
      {
         if (finallyTag == null) {
            finallyTag = ((FinallyTag)tag.handler);
            this.tag.removeChild(tag);
         }
         else {
            throw new ScriptException("rsb:script", "rsb:finally can not be repeated within a rsb:script section.", this.tag);
         }
      }
   }
}
