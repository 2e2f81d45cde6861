/*
 * Request handler for an rsb:script element in a parsed script tree. The constructor reads the
 * element's attributes: the HTTP method filter, the language, inline js or python text, and the
 * operation. As the parser adds children, addChild moves catch, info, cache, restrict and finally
 * elements out of the node into fields. It also collects nested ScriptOperations and concatenates
 * literal text per language. service() checks restrictions, answers info-mode requests and fills
 * input variables from the info. It then either runs the child handlers in order or assembles
 * script text and invokes a language entry point. Errors go to the catch handlers, the cache wraps
 * execution, and the finally handler runs last. getInfo and getCache delegate to a sole nested
 * script when this one has no info or cache of its own.
 */
package MisaZo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ScriptOperation implements RequestHandler, ChildContainer
{
    private static int priorityHigh   = 3;
    private static int priorityNormal = 1;
    private static int priorityNone   = 0;
    private static int priorityLowest = 5;
    private static int priorityLow    = 4;
    private static int priorityMedium = 2;
    /**
     * Set by addChild from an rsb:cache child; service lets it answer first and finishes it after
     * execution.
     */
    private CacheElement cache = null;
    /**
     * CatchElements in the order added; handleError tries them in this order.
     */
    private Vector errorHandlers = new Vector();
    /**
     * Maps a language to the concatenated text of its literal children; appendLiterals places it
     * before the script text.
     */
    private Hashtable literals = new Hashtable();
    /**
     * Cleared when service has to generate a default info, which turns off input parsing from the
     * info.
     */
    private boolean useInfoExecution = true;
    /**
     * "*" makes service run this script whatever the document name is.
     */
    public  String operation = "*";
    private String scriptText = null;
    public  Vector children = new Vector();
    public String language = null;
    private ScriptNode element;
    /**
     * Holds only restrictions of type 0; addRestriction drops the rest.
     */
    private Vector restrictions = new Vector();
    /**
     * Lower-cased method from the method attribute; when set, service skips requests whose
     * data:httpmethod differs.
     */
    private String httpMethod = null;
    private OperationInfo info = null;
    /**
     * Set from an rsb:finally child; runs after every execution attempt in service.
     */
    private FinallyElement finallyHandler = null;
    
    public ScriptOperation()
    {
        
    }

    /**
     * A nested script is accepted only when its parent node's handler is itself a ScriptOperation;
     * the parent is validated first.
     */
    public ScriptOperation(ScriptNode element) throws ScriptException
    {
        
        this.element = element;
        if (this.element.getParent() != null) {
            ElementValidator.validate(this.element.getParent());
            if (!(this.element.getParent().handler instanceof ScriptOperation)) {
                throw new ScriptException("rsb:script", "rsb:script can not be used here.", this.element);
            }
        }
        // Attribute dispatch. method (any case) is lower-cased, so "POST" becomes "post". Any name
        // starting with lang sets the language. js stores inline text with language "js". A name
        // starting with python, such as "python3", stores inline text and becomes the language
        // itself. operation (any case) sets the operation. Any other name throws.
        for(Enumeration e = this.element.attributes.elements(); e.hasMoreElements();)
        {
            NodeAttribute attribute = (NodeAttribute)e.nextElement();
            String name = attribute.getName();
            String value = attribute.getValue();
            if(name.equalsIgnoreCase("method"))
                httpMethod = value.toLowerCase();
            else
            if(name.startsWith("lang"))
                language = value;
            else
            if(name.equals("js"))
            {
                scriptText = value;
                language = "js";
            }
            else
            if(name.startsWith("python"))
            {
                scriptText = value;
                language = name;
            }
            else
            if(name.equalsIgnoreCase("operation"))
                operation = value;
            else
                throw new ScriptException("rsb:set", "Unknown attribute \"" + name + "\".", this.element);
        }

        if(cache != null)
        {
            int count;
            for(count = 0; count < children.size(); count++)
            {
                ScriptOperation child = (ScriptOperation)children.elementAt(count);
                if(child.cache == null)
                    child.cache = cache;
            }

            if(count > 0)
                cache = null;
        }
    }

    /**
     * Restrictions whose type is not 0 are silently ignored.
     */
    public void addRestriction(RestrictElement restrict)
    {
        if (restrict.type == 0)
            restrictions.addElement(restrict);
    }

    public void service(ScriptRequest rsbReq) throws ConnectorException2
    {
        // With no info of its own and exactly one child script, the whole request is handed to
        // that child.
        Vector vector = element.getChildren();
        if(info == null && vector.size() == 1 && (((ScriptNode)vector.elementAt(0)).handler instanceof ScriptOperation))
        {
            ((ScriptOperation)((ScriptNode)vector.elementAt(0)).handler).service(rsbReq);
            return;
        }
        // Without an rsb:info child, a generated info named after the document is used, and input
        // parsing is skipped.
        if(info == null)
        {
            info = new OperationInfo(ConnectorUtils.emptyIfNull(element.document.name));
            info.generated = true;
            useInfoExecution = false;
        }
        
        if(info.name == null || info.name.equals(""))
            info.name = ConnectorUtils.emptyIfNull(element.document.name);
        
        
        // Registers the info under the document name only if none is there, so the first script to
        // run for a document keeps its entry.
        if (rsbReq.context.infos.get(ConnectorUtils.emptyIfNull(element.document.name)) == null) {
            rsbReq.context.infos.put(ConnectorUtils.emptyIfNull(element.document.name), info);
        }
        rsbReq.enterScope();
        rsbReq.setLocation(element.location);
        boolean allowed = true;
        boolean allLenient = true;
        // Restrictions are OR-ed: any one allowing the request is enough. When none allow it,
        // message ends up as the last non-empty message among them.
        if(restrictions.size() > 0)
            allowed = false;
        String message = "";
        for(Enumeration e = restrictions.elements(); e.hasMoreElements();)
        {
            RestrictElement restriction = (RestrictElement)e.nextElement();
            if(restriction.isAllowed(rsbReq))
            {
                allowed = true;
                break;
            }
            if(!ConnectorUtils.isNullOrEmpty(restriction.getMessage()))
                message = restriction.getMessage();
            if(!ConnectorUtils.isNullOrEmpty(restriction.getDetail()))
            {
                String detail = restriction.getDetail();
            }
        }

        Enumeration e;
        // A single non-lenient restriction makes allLenient false.
        for(e = restrictions.elements(); e.hasMoreElements();)
        {
            RestrictElement restriction = (RestrictElement)e.nextElement();
            if(!restriction.lenient)
            {
                allLenient = false;
                break;
            }
        }

        UserSession session = SessionManager.current();
        // On denial, an authenticated named user gets a ScriptException. A live response without
        // such a user gets a flushed 401 and an AuthException. With no session or response, a
        // plain ScriptException is thrown.
        if(!allowed)
            if(session != null && session.getResponse() != null)
            {
                if(session.getUserName() != null && session.isAuthenticated())
                    throw new ScriptException("rsb:restrict", "User [" + (session != null ? session.getUserName() : "No User") + "] is not allowed to access to this resource. "+message, element);
                session.getResponse().setStatus(401, "Access denied. "+message);
                session.getResponse().flush();
                throw new AuthException(new ScriptException("rsb:restrict", "Authentication is required for access to this resource. "+message, element));
            } else
            {
                throw new ScriptException("rsb:restrict", "This user is not allowed access to the requested resource."+message, element);
            }
        // When a non-lenient restriction exists and the principal name matches the document name
        // ignoring case, a 401 is written and flushed, yet execution carries on.
        if(!allLenient)
        {
            String principalName = "";
            if(session != null && session.getPrincipal() != null)
            {
                principalName = ConnectorUtils.emptyIfNull(session.getPrincipal().getName()).toLowerCase();
                if(ConnectorUtils.emptyIfNull(element.document.name).toLowerCase().equals(principalName) && session.getResponse() != null)
                {
                    session.getResponse().setStatus(401, "Access denied");
                    session.getResponse().flush();
                }
            }
        }
        // The comparison is case-sensitive against the lower-cased attribute, so a request method
        // must arrive in lower case to match; a mismatch returns without running anything.
        String requestMethod = rsbReq.getUrlVariables().getString("data:httpmethod");
        if(httpMethod != null && requestMethod != null && !httpMethod.equals(requestMethod))
            return;
        // Comma-joins the methods of the nested scripts, e.g. "get, post", skipping those without
        // one.
        String methods = "";
        for(int i = 0; i < children.size(); i++)
        {
            ScriptOperation scriptOperation = (ScriptOperation)children.elementAt(i);
            if(scriptOperation.httpMethod != null && !scriptOperation.httpMethod.equals(""))
            {
                if(!methods.equals(""))
                    methods = methods + ", ";
                methods = methods + scriptOperation.httpMethod;
            }
        }

        info.setMethods(methods);
        // Runs only at the top level, directly under rsb:connector, with operation "*", or when
        // operation equals the document name; otherwise service returns after the checks above.
        if(element.getParent() == null || (element.getParent().getTagName()).equals("rsb:connector") 
            || operation.equals("*") 
            || operation.equals(element.document.name))
        {
            // In info mode the info is written instead of executing, and the mode is cleared so
            // later handlers in the same request execute normally.
            if(rsbReq.context.mode != null && rsbReq.context.mode.equals("info"))
            {
                if(info != null)
                    info.writeInfo(rsbReq);
                else
                {
                    String format = rsbReq.context.format;
                    if(format != null && (format.equals("iqy") || format.equals("wsdl")))
                        (new OperationInfo("rsbscript")).writeInfo(rsbReq);
                    else
                        throw new ScriptException("rsb:script", "Info is not available for the called operation.", element);
                }
                rsbReq.context.mode = null;
                return;
            }
            try
            {
                // A cache hit returns at once; because this is inside the try, the finally handler
                // still runs.
                if(cache != null)
                {
                    cache.service(rsbReq);
                    if(cache.isCached())
                        return;
                }
                // .rsd and .rsc documents get strict input parsing and all others loose parsing.
                // Info defaults are set on the URL variables, and _input is optionally cleared
                // before the parsed values are merged in.
                if(useInfoExecution)
                {
                    DataRow file;
                    if(element.document.name != null && (element.document.name.endsWith(".rsd") || element.document.name.endsWith(".rsc"))
                    )
                        file = info.parseInput(rsbReq.getInput(), rsbReq);
                    else
                        file = info.parseLooseInput(rsbReq.getInput(), rsbReq);
                    DataRow input = rsbReq.getVariables("_input");
                    DataRow urlVariables = rsbReq.getUrlVariables();
                    for(int i = 0; i >= 0 && i < info.defaultNames.size(); i++)
                    {
                        urlVariables.setDefault((String)info.defaultNames.elementAt(i),(String)info.defaultValues.elementAt(i));
                    }
                    if(rsbReq.getSettings().clearInput)
                    {
                        
                        
                        input.clear();
                    }
                    input.putAll(file);
                }
                // Without a language, child handlers run in document order. ExitException ends the
                // run quietly, ConnectorException2 goes to the catch handlers, and any other
                // exception is wrapped with code "system" first.
                if(language == null)
                    try
                    {
                        Enumeration childNodes = element.getChildren().elements();
                        while(childNodes.hasMoreElements())
                        {
                            RequestHandler handler = (RequestHandler)((ScriptNode)childNodes.nextElement()).handler;
                            if(handler != null)
                                handler.service(rsbReq);
                        }
                    } catch(ExitException cc)
                    {
                        //Do nothing
                    } catch(ConnectorException2 ce)
                    {
                        //Handles errors happening in the rsb:script section.
                        handleError(ce, rsbReq);
                    } catch(Exception ce)
                    {
                        //Handles errors happening in the rsb:script section.
                        handleError(new ConnectorException2("system", ErrorCodeException.messageOf(ce)), rsbReq);
                    }
                else
                {
                    // Entry point is the language plus "Execute", so "js" becomes "jsExecute"; a
                    // language containing a dot, such as "mod.run", is used unchanged.
                    String entryPoint = language;
                    if(language.indexOf('.') == -1)
                        entryPoint = language + "Execute";
                    StringBuffer sb = new StringBuffer();
                    // Ancestor literals for this language come first, then the script text.
                    appendLiterals(sb, language);
                    Vector children = element.getChildren();
                    // Inline attribute text wins; otherwise every text child is rendered raw and
                    // appended in order, and other child nodes are ignored.
                    if(scriptText != null && !scriptText.equals(""))
                        sb.append(scriptText);
                    else
                    {
                        Enumeration ch = children.elements();
                        do
                        {
                            if(!ch.hasMoreElements())
                                break;
                            ScriptNode node = (ScriptNode)ch.nextElement();
                            if(node.handler instanceof TextElement)
                            {
                                TextElement textNode = (TextElement)node.handler;
                                textNode.raw = true;
                                sb.append(textNode.render(null));
                            }
                        } while(true);
                    }
                    // URL variables are merged after the rsb:* and _rsbfile entries, so a URL
                    // variable with the same key replaces them.
                    DataRow params = new DataRow();
                    params.set("rsb:script", sb.toString());
                    params.set("_rsbfile", rsbReq.context.fileName);
                    if(info != null)
                        params.set("rsb:defaultprefix", info.getDefaultPrefix());
                    //Caller needs access to any variables passed in the URL.
                    DataRow urlVar = rsbReq.getUrlVariables();
                    params.putAll(urlVar);
                    rsbReq.invoke(entryPoint, null, null, null, params);
                }
                // The cache is finished with null on success and with the exception on failure.
                if(cache != null)
                    cache.finish(rsbReq, null);
            }
            catch(Exception ex)
            {
                if(cache != null)
                    cache.finish(rsbReq, ex);
                // ConnectorException2 passes through unchanged; anything else is wrapped with code
                // rsb:script.
                if (ex instanceof ConnectorException2)
                    throw (ConnectorException2)ex;
                else
                    throw new ConnectorException2("rsb:script", ex.getMessage(), ErrorCodeException.describe(ex));
            }
            finally
            {
                // Runs after success, failure, a cache hit or an early return inside the try.
                if (finallyHandler != null) {
                    finallyHandler.service(rsbReq);
                }
            }
        }
    }

    /**
     * Recurses up the chain of parent scripts first, so outer literals precede inner ones: a
     * parent js literal "var a=1;" and a child's "var b=2;" give "var a=1;var b=2;".
     */
    private void appendLiterals(StringBuffer sb, String lang)
    {
        if (element.getParent() != null)
        {
            ScriptNode parent = element.getParent();
            if (parent.handler != null && (parent.handler instanceof ScriptOperation))
                ((ScriptOperation)parent.handler).appendLiterals(sb, lang);
        }
        if (literals.get(lang) != null)
            sb.append((String)literals.get(lang));
    }

    /**
     * A script without its own cache and with exactly one child script reports that child's cache.
     */
    public CacheElement getCache()
    {
        Vector vector = element.getChildren();
        if(cache == null && vector.size() == 1 && (((ScriptNode)vector.elementAt(0)).handler instanceof ScriptOperation))
            return ((ScriptOperation)((ScriptNode)vector.elementAt(0)).handler).getCache();
        return cache;
    }

    /**
     * Delegates like getCache; otherwise it refreshes the info's method list from the nested
     * scripts before returning it, and returns null if there is no info.
     */
    public OperationInfo getInfo()
    {
        Vector vector = element.getChildren();
        if(info == null && vector.size() == 1 && (((ScriptNode)vector.elementAt(0)).handler instanceof ScriptOperation))
            return ((ScriptOperation)((ScriptNode)vector.elementAt(0)).handler).getInfo();
        String methods = "";
        for(int i = 0; i < children.size(); i++)
        {
            ScriptOperation child = (ScriptOperation)children.elementAt(i);
            if(child.httpMethod != null && !child.httpMethod.equals(""))
            {
                if(!methods.equals(""))
                    methods = methods + ", ";
                methods = methods + child.httpMethod;
            }
        }

        if(info != null)
            info.setMethods(methods);
        return info;
    }

    public String getName()
    {
        return element.document.name;
    }

    // Handles the error by executing the associated rsb:catch handlers if available. 
    private void handleError(ConnectorException2 cc, ScriptRequest rsbReq) throws ConnectorException2
    {
        // Each handler receives the error before it runs; the first that reports it handled stops
        // the search, and if none does, the original exception is rethrown.
        boolean handled = false;
        for (int i=0; i<errorHandlers.size(); i++)
        {
            CatchElement handler = (CatchElement)errorHandlers.elementAt(i);
            handler.setError(cc);
            handler.service(rsbReq);
            if (handler.isHandled())
            {
                handled = true;
                break;
            }
        } 
        if (!handled)
        {
            throw cc;
        }
    }

    /**
     * Catch, info, cache, restrict and finally children are removed from the node, so service
     * never runs them as ordinary children. A second info, cache or finally throws. Nested scripts
     * stay in the node and are also listed in children. Literal children stay in the node; their
     * text is appended per language without a separator, and a null language or text is ignored.
     */
    public void addChild(ScriptNode child) throws ScriptException
    {
        if (child.handler instanceof CatchElement)
        {
            element.removeChild(child);
            errorHandlers.addElement(child.handler); 
        }
        else if (child.handler instanceof InfoElement)
        {
            if (info != null)
                throw new ScriptException("rsb:script", "rsb:info can not be repeated within a rsb:script section.", element);
            info = ((InfoElement)child.handler).getInfo();
            element.removeChild(child);
        }
        else if (child.handler instanceof ScriptOperation)
        {
            children.addElement(child.handler);
        }
        else if (child.handler instanceof CacheElement)
        {
            if (cache != null)
                throw new ScriptException("rsb:script", "rsb:cache can not be repeated within a rsb:script section.", element);
            cache = (CacheElement)child.handler;
            element.removeChild(child);
        }
        else if (child.handler instanceof RestrictElement)
        {
            addRestriction((RestrictElement)child.handler);
            element.removeChild(child);
        }
        else if (child.handler instanceof FinallyElement)
        {
            if (finallyHandler != null)
                throw new ScriptException("rsb:script", "rsb:finally can not be repeated within a rsb:script section.", element);
            finallyHandler = (FinallyElement)child.handler;
            element.removeChild(child);
        }
        else if (child.handler instanceof LiteralElement)
        {
            LiteralElement literal = (LiteralElement)child.handler;
            String lang = literal.getLanguage();
            if (lang != null)
            {
                String text = literal.getText();
                if (text != null)
                {
                    if (literals.containsKey(lang))
                        literals.put(lang, ((String)literals.get(lang)) + text);
                    else
                        literals.put(lang, text);
                }
            }
        }
    }
}
