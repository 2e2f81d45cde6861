/*
 * Lexical token made of a kind, text and a quoted flag. Comparisons ignore case; token-to-token
 * equality also needs the same kind, while only isKeyword and isOperatorNamed check the quoted
 * flag. Shared constants stand for empty text, NULL, the ? placeholder and the two braces. resolve
 * renders variables for a ParameterStyle, and getValue turns NULL and Bool tokens into Java
 * values.
 */
package MisaZo;

public class Token {

    public TokenKind kind = null;
    public String text = "";
    public boolean quoted = false;

    public static final Token EMPTY = new Token("", TokenKind.Identifier);
    public static final Token NULL = new Token("NULL", TokenKind.Null);
    public static final Token UNKNOWN = new Token("?", TokenKind.Identifier);
    public static final Token OPEN_BRACE = new Token("{", TokenKind.Identifier);
    public static final Token CLOSE_BRACE = new Token("}", TokenKind.Identifier);
    
    public Token(String t, TokenKind k) {
        this(t, false, k);
    }
    public Token(String t, boolean q, TokenKind k) {
        kind = k;
        text = t;    
        quoted = q;
    }
    
    public boolean isEmpty() {
        // Tests with equals, so any Identifier with empty text counts as empty, not only the EMPTY
        // instance.
        return this.equals(EMPTY);    
    }
    
    @Override
    public String toString() {
        return text;
    }
    
    public boolean isKeyword(String keyword) {
        if (kind != TokenKind.Identifier) {
            return false;
        }
        
        // A quoted token never counts as a keyword, even when its text matches.
        if (quoted) {
            return false;
        }
        
        return text.equalsIgnoreCase(keyword);
    }

    public boolean isOperatorNamed(String name) {
        if (kind != TokenKind.Operator) {
            return false;
        }            
        
        if (quoted) {
            return false;
        }

        return text.equalsIgnoreCase(name);
    }
    
    @Override
    public int hashCode() {
        // Hashes the kind and the lowercased text, so tokens that are equal ignoring case hash
        // alike.
        int hash = 7;
        hash = 97 * hash + this.kind.hashCode();
        hash = 97 * hash + this.text.toLowerCase().hashCode();
        return hash;
    }
    
    @Override
    public boolean equals(Object other) {
        
        if (other instanceof Token) {
            Token o = (Token) other;
                    
            // The quoted flag is ignored here. Compared with a String, only the text is checked,
            // and the kind plays no part.
            return text.equalsIgnoreCase(o.text) & o.kind == kind;
            
        }
        else if (other instanceof String) {
            
            String o = (String) other;
            
            return text.equalsIgnoreCase(o);
        }
        
        return false;
    }
    public boolean matches(Object other) {
        return equals(other);    
    }
    
    public boolean isVariable() {
        // A variable is the ? Identifier or any Identifier starting with @. So @id qualifies, but
        // ? of kind Operator does not.
        return equals(UNKNOWN) || (kind == TokenKind.Identifier & text.startsWith("@"));
    }
    
    public String resolve(ParameterStyle state) {    
        
        if (isVariable()) {
            if (state.usesPositionalParameters()) {
                return UNKNOWN.text;
            }
            else {
                // With positional parameters every variable becomes ?. Otherwise the first
                // character is replaced by the prefix: with the prefix ":", @id becomes :id and ?
                // becomes ":" alone.
                return state.getParameterPrefix() + (text != null && text.length() > 0 ? text.substring(1) : text);
            }                                
        }
        
        return text;
    }
    
    public Object getValue() {
        
        // Only a Null-kind token whose text is NULL in any case gives Java null.
        if (equals(Token.NULL)) {
            return null;
        }
        
        if (kind == TokenKind.Bool) {
            // Bool tokens give true only for the text true, ignoring case and surrounding spaces;
            // any other text gives false.
            return text == null ? false : equalsIgnoreCaseText("true", text.trim());
        }
        
        return text;
    }
    private static boolean equalsIgnoreCaseText(String one, String two) {
        return one.equalsIgnoreCase(two);
    }


}
