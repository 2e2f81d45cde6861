package MisaZo;

/** The base of SimpleDbResultStub. */
class ResultStubBase {
}
