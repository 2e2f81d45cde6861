package MisaZo;

public class EmptyHandler extends HandlerBase {

	public EmptyHandler() {
	}
	
}
