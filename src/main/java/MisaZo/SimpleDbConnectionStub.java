/*
 * Adds no members; all its behavior comes from ProtocolDefaults.
 */
package MisaZo;

class SimpleDbConnectionStub extends ProtocolDefaults {
}
