/*
 * Parses an account string of the form name@domain/path into its parts. It then builds canonical
 * (name and domain) and full (canonical plus path). Equality and hashing look only at canonical
 * and ignore case, so accounts that differ only in path are equal.
 */
package MisaZo;

class AccountSpec {
   String canonical = "";
   String full = "";
   String name = "";
   String domain = "";
   String path = "";

   AccountSpec(String text) {
      this.parse(text, "", "");
   }

   AccountSpec(String text, String domain) {
      this.parse(text, domain, "");
   }

   AccountSpec(String text, String domain, String path) {
      this.parse(text, domain, path);
   }

   public void clear() {
      this.path = "";
      this.domain = "";
      this.name = "";
      this.full = "";
      this.canonical = "";
   }

   /**
    * The text is split at the first '/' before '@' is looked for, so an '@' after the slash stays
    * in the path. For example, "ann@host/a@b" gives name ann, domain host and path a@b. The domain
    * and path arguments are used only when the text has no '@' or '/' of its own.
    */
   public void parse(String text, String domain, String path) {
      this.clear();
      int slashIndex = text.indexOf("/");
      if(slashIndex >= 0) {
         this.path = text.substring(slashIndex + 1);
         this.name = text.substring(0, slashIndex);
      } else {
         this.path = path;
         this.name = text;
      }

      int atIndex = this.name.indexOf("@");
      if(atIndex >= 0) {
         this.domain = this.name.substring(atIndex + 1);
         this.name = this.name.substring(0, atIndex);
      } else {
         this.domain = domain;
      }

      if(this.name.length() == 0) {
         this.canonical = this.domain;
      } else if(this.domain.length() == 0) {
         this.canonical = this.name;
      } else {
         this.canonical = this.name + "@" + this.domain;
      }

      if(this.path.length() == 0) {
         this.full = this.canonical;
      } else {
         this.full = this.canonical + "/" + this.path;
      }

   }

   /**
    * A String argument is compared with canonical directly, so "ANN@HOST" equals an account parsed
    * from "ann@host/inbox".
    */
   public boolean equals(Object account) {
      return account instanceof AccountSpec?this.canonical.equalsIgnoreCase(((AccountSpec)account).canonical):(account instanceof String?this.canonical.equalsIgnoreCase((String)account):false);
   }

   public int hashCode() {
      return this.canonical.toLowerCase(java.util.Locale.ROOT).hashCode();
   }
}
