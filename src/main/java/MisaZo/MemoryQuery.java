package MisaZo;

/**
 * Stores a Query that is run directly on an object in memory, usually a Java 
 * object.
 */
public class MemoryQuery extends QueryNode
{
  /**
   * The Value of this MemoryQuery
   */
  public String value;

  /**
   * Constructs an empty memory query.
   */
  public MemoryQuery()
  {
    super();
  }

  /**
   * Constructs a memory query from an SQL expression
   * @param exp the SQL string to be executed against an object.
   */
  public MemoryQuery(String exp)
  {
    field = "";
    value = exp;
  }
  
  /**
   * Constructs a memory query from a field name and SQL filter.
   * @param field the object field.
   * @param exp the SQL expression to run.
   */
  public MemoryQuery(String field, String exp)
  {
    token = new Token(field, false, TokenType.Identifier);
    this.field = field;
    value = exp;
  }

  public MemoryQuery(QueryParser parser) throws Exception
  {
    // The identifier on the left hand side of this clause names the field.
    token = parser.nextToken();
    field = token.text;
    value = parser.readString();
    finishParse(parser);
  }

  @Override
  public String toQueryString(QueryContext context)
  {
    // The field is written as an identifier, the value as a string.
    return "MEMORYQUERY " + QueryParser.format(new Token(field, TokenType.Identifier), context)
        + " " + QueryParser.format(new Token(value, TokenType.Str), context);
  }

  @Override
  protected QueryNode copy()
  {
    return new MemoryQuery(field, value);
  }
}
