/*
 * For each handled statement, wraps the parameters in a ResultTable marked complete and adds it to
 * the sink. With a null sink, nothing is collected.
 */
package MisaZo;

public class ResultCollector implements ExecutionHandler {

    private ResultSink sink = null;
   
    public ResultCollector(ResultSink sink) {    
        
        this.sink = sink;        
    }
    
    public void handle(SqlStatement statement, ParameterSet parameters) throws ConnectorException2 {
        
        if (sink != null) {        
            ResultTable rows = new ResultTable(parameters);
            
            rows.setComplete(true);
            
            sink.add(rows);
        }
    }
}
