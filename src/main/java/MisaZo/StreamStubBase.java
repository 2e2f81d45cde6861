package MisaZo;

/** The base of SimpleDbStreamStub. */
class StreamStubBase {
}
