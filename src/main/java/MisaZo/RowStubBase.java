package MisaZo;

/** The base of UpdateRowStub. */
class RowStubBase {
}
