/*
 * Runs the rsb:try script element: its children run in order, and any failure is offered to its
 * catch elements before it propagates. catch and finally children are pulled out of the node as
 * they are added, so service walks only the body. An exception is turned into a
 * ConnectorException2, handed to each catch in the order added until one reports it handled, and
 * rethrown if none does; the finally element runs afterwards in every case.
 */
package MisaZo;

import java.util.Enumeration;
import java.util.Vector;

public class TryBlockTag implements RequestHandler, ChildContainer
{
   private Vector errorHandlers;
   private ScriptNode tag;
   private FinallyElement finallyTag = null;

   public TryBlockTag(ScriptNode tag)
      throws ScriptException
   {
      this.tag = tag;
      errorHandlers = new Vector();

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
         // Other exceptions are wrapped with code "system", so catch elements always receive a
         // ConnectorException2.
         handleException(new ConnectorException2("system", ErrorCodeException.describe(e)), context);
      }
      finally
      {
         if (finallyTag != null) {
            finallyTag.service(context);
         }
      }
   }

   private void handleException(ConnectorException2 ex, ScriptRequest context) throws ConnectorException2 {
      boolean foundCorrectCatch = false;
      for (int i = 0; i < errorHandlers.size(); i++) {
         CatchElement handler = (CatchElement)errorHandlers.elementAt(i);
         // Every catch element up to the one that handles the error receives it and is serviced;
         // with no catch elements, the error is rethrown.
         handler.setError(ex);
         handler.service(context);
         if ((foundCorrectCatch = handler.isHandled())) {
            break;
         }
      }
      if (!foundCorrectCatch)
         throw ex;
   }

   public void addChild(ScriptNode child)
      throws ScriptException
   {
      if (child.handler instanceof CatchElement)
      {
         this.tag.removeChild(child);
         errorHandlers.addElement(child.handler);
      }
      else if (child.handler instanceof FinallyElement)
      {
         // A second finally element is rejected; children of other kinds stay in the node as the
         // body.
         if (finallyTag == null) {
            finallyTag = ((FinallyElement)child.handler);
            this.tag.removeChild(child);
         }
         else {
            throw new ScriptException("rsb:script", "rsb:finally can not be repeated within a rsb:script section.", this.tag);
         }
      }
   }
}
