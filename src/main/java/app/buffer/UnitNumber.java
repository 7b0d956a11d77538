/*
 * Parses a number literal into its digit text, sign, radix and exponent, and checks apostrophe
 * digit grouping. Decimal text may end with a unit letter, or a unit plus 'i', and its decimal
 * point becomes an apostrophe in digits. Hex text starts with 0x and takes no suffix.
 */
package app.buffer;

public final class UnitNumber {
   final String digits;
   final boolean negative;
   final int radix;
   final int limit;
   final int exponent;

   UnitNumber(String text) throws ValueFormatException {
      if(text == null) {
         throw new ValueFormatException("null string");
      }

      String value = text.trim();
      this.negative = value.startsWith("-");
      if(this.negative) {
         value = value.substring(1).trim();
      }

      boolean hasApostrophe = value.indexOf('\'') >= 0;
      int dotIndex = -1;
      int groupSize;
      if(!value.startsWith("0x") && !value.startsWith("0X")) {
         this.radix = 10;
         // limit is 2^32 divided by the radix, rounded up: 429496730 here, 268435456 for hex.
         this.limit = 429496730;
         int length = value.length();
         if(length == 0) {
            throw new ValueFormatException("Empty string");
         }

         if(length == 1) {
            this.exponent = 0;
         } else {
            char last = value.charAt(length - 1);
            if(last == 'i' && length >= 3) {
               // unit with an 'i' suffix: stored as 100 + 10 * unit index
               this.exponent = unitIndex(value.charAt(length - 2)) * 10 + 100;
               if(this.exponent != 100) {
                  value = value.substring(0, length - 2).trim();
               }
            } else {
               // For example, with "1.5M", M gives 6; the suffix is cut, one fraction digit lowers
               // it to 5, and digits become "1'5".
               int decimalExponent = unitIndex(last) * 3;
               if(decimalExponent != 0) {
                  value = value.substring(0, length - 1).trim();
               }

               dotIndex = value.indexOf('.');
               if(dotIndex >= 0) {
                  String fraction = value.substring(dotIndex + 1);

                  for(int i = 0; i < fraction.length(); ++i) {
                     if(Character.isDigit(fraction.charAt(i))) {
                        --decimalExponent;
                     }
                  }

                  value = value.substring(0, dotIndex) + '\'' + fraction;
               }

               this.exponent = decimalExponent;
            }
         }

         // Decimal groups are three digits plus the apostrophe; hex groups are four plus it.
         groupSize = 4;
      } else {
         this.radix = 16;
         this.limit = 268435456;
         value = value.substring(2);
         this.exponent = 0;
         groupSize = 5;
      }

      if(!hasApostrophe) {
         groupSize = 256;
      }

      int length = value.length();
      int groupEnd = dotIndex < 0?length:dotIndex;

      for(int i = 1; i < length; ++i) {
         // An apostrophe must sit exactly where the distance to the point or end is a group
         // multiple, as in "1'000", going right into the fraction too.
         if(((groupEnd - i) % groupSize == 0) != (value.charAt(i) == '\'')) {
            throw new ValueFormatException("Missing or misplaced apostrophe");
         }
      }

      this.digits = value;
   }

   /**
    * K and k map to 1, M to 2, up to Y at 8; any other char gives 0.
    */
   private static int unitIndex(char unit) {
      int index = "KkMGTPEZY".indexOf(unit);
      if(index < 0) {
         index = 0;
      } else if(index == 0) {
         index = 1;
      }

      return index;
   }
}
