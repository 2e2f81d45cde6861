/*
 * Adds no members; all its behavior comes from RowStubBase.
 */
package MisaZo;

class UpdateRowStub extends RowStubBase {

}
