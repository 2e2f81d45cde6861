/*
 * Runs a script's try block: child handlers run in order inside a new scope. A failure is offered
 * to the catch elements one by one until one reports it handled, and a finally element, if
 * present, runs last. addChild takes catch and finally elements out of the node's ordinary
 * children, so service does not run them as normal steps. Any other child stays in place and runs
 * in the try body.
 */
package MisaZo;

import java.util.Enumeration;
import java.util.Vector;

public class TryBlockTag implements RequestHandler, ChildContainer
{
   private Vector children;
   private ScriptNode tag;
   private FinallyElement finallyTag = null;

   public TryBlockTag(ScriptNode tag)
      throws ScriptException
   {
      this.tag = tag;
      children = new Vector();

      // Any attribute on the try element is rejected when it is constructed.
      if ((tag.attributes != null) && (tag.attributes.size() != 0))
      {
         throw new ScriptException("rsb:try", "rsb:try should not have any attributes.", this.tag);
      }
   }

   public void service(ScriptRequest context) throws ConnectorException2 {
      context.enterScope();
      context.setLocation(tag.location);
      try
      {
         Enumeration elements = tag.getChildren().elements();
         while (elements.hasMoreElements())
         {
            // Children without a handler are skipped.
            RequestHandler nextTag = (RequestHandler)((ScriptNode)elements.nextElement()).handler;
            if (nextTag != null) {
               nextTag.service(context);
            }
         }

      }
      catch (ConnectorException2 ex)
      {
         handleException(ex, context);
      }
      catch (Exception e) {
         // Non-connector exceptions are wrapped as a "system" ConnectorException2, so that catch
         // elements see a single error type.
         handleException(new ConnectorException2("system", ErrorCodeException.describe(e)), context);
      }
      finally
      {
         // Runs whether the body succeeded, was handled, or rethrew from handleException.
         if (finallyTag != null) {
            finallyTag.service(context);
         }
      }
   }

   /**
    * Each catch element receives the error and runs in registration order; the first one reporting
    * handled stops the search. If none does, the original exception is rethrown.
    */
   private void handleException(ConnectorException2 ex, ScriptRequest context) throws ConnectorException2 {
      boolean foundCorrectCatch = false;
      for (int i = 0; i < children.size(); i++) {
         CatchElement handler = (CatchElement)children.elementAt(i);
         handler.setError(ex);
         handler.service(context);
         if ((foundCorrectCatch = handler.isHandled())) {
            break;
         }
      }
      if (!foundCorrectCatch)
         throw ex;
   }

   public void addChild(ScriptNode tag)
      throws ScriptException
   {
      if (tag.handler instanceof CatchElement)
      {
         // Removed from the node's children so that the try body does not run it directly; it runs
         // only through handleException.
         this.tag.removeChild(tag);
         children.addElement(tag.handler);
      }
      else if (tag.handler instanceof FinallyElement)
      {
         if (finallyTag == null) {
            finallyTag = ((FinallyElement)tag.handler);
            this.tag.removeChild(tag);
         }
         else {
            // A second finally element is rejected; only the first one is kept.
            throw new ScriptException("rsb:script", "rsb:finally can not be repeated within a rsb:script section.", this.tag);
         }
      }
   }
}
