package MisaZo;

/** Format odata_action_json: the result of an OData (v2) service operation as JSON, {"d":[...]} of the objects json writes. */
class ODataActionJsonFormatter extends ODataJsonFormatter {

	ODataActionJsonFormatter() {
		super("{\"d\":[", "]}");
	}
}
