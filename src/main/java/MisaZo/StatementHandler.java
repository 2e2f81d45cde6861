/*
 * Callback that receives one SqlStatement at a time and returns nothing.
 */
package MisaZo;

interface StatementHandler {
    void handle(SqlStatement record);
}
