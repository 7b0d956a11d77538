/*
 * Empty base class with no members; Strings extends it.
 */
package app.buffer;

public class BaseUtil
  {
  }
