/*
 * Adds no members; all its behavior comes from ResultStubBase.
 */
package MisaZo;

class SimpleDbResultStub extends ResultStubBase {

}
