/*
 * Tracks a nullable string for a PlaySession and reports whether each update or clear really
 * changed it, so callers send a message only on change.
 */
package app.stream;

public final class OptionalString {
   String value;
   final PlaySession owner;

   final boolean updateValue(String value) {
      if(value != null && !value.equals(this.value)) {
         this.value = value;
         return true;
      } else {
         return false;
      }
   }

   final boolean clearValue() {
      if(this.value != null) {
         this.value = null;
         return true;
      } else {
         return false;
      }
   }

   public OptionalString(PlaySession owner) {
      this.owner = owner;
   }
}
