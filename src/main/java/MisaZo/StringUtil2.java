package MisaZo;

/** ConnectorUtils under the name the product search base calls it. */
public class StringUtil2 extends ConnectorUtils {}
