package MisaZo;

import java.util.Vector;

class XmlRuleFilter extends XmlFilter {
	private Vector frames = new Vector();
	private Vector rules = new Vector();
	private TextBuffer pending = new TextBuffer();
	private int mode;

	public XmlRuleFilter(Object parent, Object target){
		super(parent, target);
		try{
			reset();
		}
		catch (ProcessingException e) {
		}
	}

	//*****************************************************************************
	//Public methods
	//*****************************************************************************
	public String getPending(){
		return pending.getValue();
	}

	public void parseRules(String paths) {
		ItemList list = new ItemList();

		split(paths, ",", list);

		rules.clear();
		for(int x = 0; x < list.size(); x++){
			PathRule rule = new PathRule();
			rule.setPath(list.getItem(x));
			rules.add(rule);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Returns the current stack size.
	 */
	public int getDepth() {
		return frames.size();
	}

	public String lookupNamespace(String ns){
		scratch.clear();

		if(frames.size() > 0){
			currentFrame().lookupNamespace(ns, scratch);
		}
		return scratch.getValue();
	}

	/**
	 * Returns the first occurence of a namespace matching ns, looking backwards from the parent node.
	 * If useLast is true, the search starts at the current node.
	 */
	public String findNamespace(String ns, boolean useLast){
		scratch.clear();

		int index = useLast ? frames.size() - 1 : frames.size() - 2;
		for (int x = index; x >= 0; x--){
			ElementFrame f = (ElementFrame)frames.get(x);
			if(f.findNamespace(ns, scratch)){
				return scratch.getValue();
			}
		}

		return scratch.getValue();
	}

	public String findNamespaceFrom(String ns, int index){
		scratch.clear();

		for (int x = index; x >= 0; x--){
			ElementFrame f = (ElementFrame)frames.get(x);
			if(f.findNamespace(ns, scratch)){
				return scratch.getValue();
			}
		}

		return scratch.getValue();
	}

	/**
	 * Fills the ItemList with the namespaces in scope above the current node.
	 */
	public void declareNamespaces(ItemList nslist){
		for (int x = frames.size() - 2; x >= 0; x--){
			ElementFrame f = (ElementFrame)frames.get(x);
			f.collectNamespaces(nslist, true);
		}
	}

	/**
	 * Returns the current frame or null if there are no frames (Depth = 0).
	 */
	public ElementFrame currentFrame(){
		if (frames.size() == 0) return null;
		return (ElementFrame)frames.lastElement();
	}

	/**
	 * Returns the frame at the specified level or null if there are no frames (Depth = 0).
	 */
	public ElementFrame getFrame(int index){
		if (frames.size() == 0) return null;
		return (ElementFrame)frames.get(index);
	}

	/**
	 * Returns true if the URI part of qname equals ns and the namespace bound to its prefix matches lname.
	 */
	public boolean hasNamespace(String qname, String ns, String lname){
		TextBuffer sb = new TextBuffer();
		TextBuffer uri = new TextBuffer();
		TextBuffer pre = new TextBuffer();

		splitQName(qname, pre, uri);

		if(pre.length() > 0){
			sb.set("xmlns:");
			sb.append(pre.getValue());
		}
		else{
			sb.set("xmlns");
		}

		return uri.equals(ns) && namesEqual(findNamespace(sb.getValue(), true), lname);
	}

	//*****************************************************************************
	//Override methods
	//*****************************************************************************
	@Override
	public void reset(){
		super.reset();
		mode = 0;
	}

	//*****************************************************************************
	//Private methods
	//*****************************************************************************
	private void collectDeclarations(ItemList attrs, ItemList vals){
		int size = attributes.size();
		for(int x = 0; x < size; x++){
			TextBuffer name = new TextBuffer();
			AttributeDecl declaration = (AttributeDecl)attributes.get(x);
			String pre = declaration.getPrefix();
			String lname = declaration.getLocalName();
			String value = declaration.getValue();

			name.set(pre);
			if(name.length() > 0)
				name.append(":");

			name.append(lname);
			attrs.addString(name.getValue());
			vals.addString(value);
		}
	}

	private void declareElement(ElementFrame frame, String tag){
		ItemList attrs = new ItemList();
		ItemList vals = new ItemList();
		frame.setName(tag);

		// Look for namespace declarations
		collectDeclarations(attrs, vals);

		for(int x = 0; x < attrs.size(); x++){
			String attr = attrs.getItem(x);
			String value = vals.getItem(x);

			// Declare element's namespace
			if(hasPrefix(attr, "xmlns")){
				frame.declareNamespace(attr, value);
			}
			else{
				// Declare attributes
				frame.declareAttribute(attr, value);
			}
		}
	}

	private boolean applyRules(ElementFrame frame){

		for(int x = 0; x < rules.size(); x++){

			ElementFrame p = null;

			if(frames.size() >= 2){
				p = (ElementFrame)frames.get(frames.size() - 2);
			}

			PathRule rule = (PathRule)rules.get(x);
			rule.update(p, frame);
		}

		//If a rule is pending then no other rules can be started.
		if(pending.length() > 0){
			return false;
		}

		for(int x = 0; x < rules.size(); x++){

			PathRule rule = (PathRule)rules.get(x);

			if(rule.matches(frame)){
				pending.set(rule.getPath());
				return true;
			}
		}

		return false;
	}

	private boolean shouldSkip(){
		if(rules.size() > 0){
			switch(mode){
				case 0 :
					//Skip everything outside a pending rule.
					return pending.length() == 0;

				case 1 :
					//If the rule is pending then the current node should be filtered.
					return pending.length() > 0;

				case 2 :
					//We are not excluding anything
					return false;
			}
		}

		return false;
	}

	//*****************************************************************************
	//Pipeline methods
	//*****************************************************************************

	@Override
	protected void handleNode(int type, String pre, String ns, String lname, String value){

		if(type == 1){
			//Declare a new element & save it to the stack
			ElementFrame frame = new ElementFrame();

			frames.add(frame);

			ElementFrame f = currentFrame();

			declareElement(f, lname);

			if(applyRules(f))
				f.setRuleEnd(true);

			if(!shouldSkip())
				forward(type, pre, ns, lname, value);
		}
		else if(type == 2){
			if(!shouldSkip())
				forward(type, pre, ns, lname, value);

			//If this node ends a pending rule then unflag the pending rule indicator.
			if(currentFrame().isRuleEnd()){
				pending.clear();
			}

			//Remove the current element
			frames.removeElementAt(frames.size() - 1);
		}
		else{
			if(!shouldSkip())
				forward(type, pre, ns, lname, value);
		}
	}
}
