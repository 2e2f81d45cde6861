/*
 * Adds no members; all its behavior comes from StreamStubBase.
 */
package MisaZo;

class SimpleDbStreamStub extends StreamStubBase {

}
