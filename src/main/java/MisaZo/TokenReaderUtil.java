/*
 * Reads tokens from a SqlTokenizer while passing over comment tokens. The helpers differ in what
 * else they skip and in what they return at the end of input: Token.EMPTY, an empty string, or
 * null.
 */
package MisaZo;

class TokenReaderUtil {
   public static Token nextSignificantToken(SqlTokenizer reader) throws Exception {
      while (!reader.isAtEnd()) {
         Token token = reader.next();
         // Tokens read while the reader reports suppression are consumed and skipped like
         // comments.
         if ((token.kind != TokenKind.Comment) && (!reader.isSuppressed())) {
            return token;
         }
      }
      return Token.EMPTY;
   }

   public static void skipToEnd(SqlTokenizer reader) throws Exception {
      // Nothing is consumed when the current token is already Token.EMPTY.
      if (reader.current() != Token.EMPTY) {
         while (!reader.isAtEnd())
            nextSignificantToken(reader);
      }
   }

   public static String nextTokenText(SqlTokenizer reader) throws Exception {
      Token token = nextSignificantToken(reader);
      return token == null ? "" : token.text;
   }

   public static void skipComments(SqlTokenizer reader) throws Exception {
      // Uses peek, so the first non-comment token is left unread for the next call.
      while ((!reader.isAtEnd()) && (reader.peek().kind == TokenKind.Comment))
         reader.next();
   }

   /**
    * Unlike nextSignificantToken, this ignores suppression and returns null rather than a token at
    * the end of input.
    */
   public static String nextTextOrNull(SqlTokenizer reader, boolean catchParts) throws Exception {
      while (!reader.isAtEnd()) {
         Token token = reader.next();
         if (token.kind != TokenKind.Comment) {
            return token.text;
         }
      }
      return null;
   }
}
