package MisaZo;

/** Takes the result tables a ResultCollector makes. */
public interface ResultSink {
	void add(ResultTable rows);
}
