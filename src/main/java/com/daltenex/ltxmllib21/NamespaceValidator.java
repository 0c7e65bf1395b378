/*
 * Checks values against XML Schema style constraints and reports each failure as a checked
 * exception. Namespace checks go through isNamespaceAllowed, which scans a space-separated list of
 * literal namespaces and the ##any, ##other, ##local and ##targetNamespace tokens; checkNamespace
 * turns a rejection into LtInvalidNamespaceException. validateValue dispatches on ConversionType
 * and casts the value to the Java type that type is stored in. It then parses each bound facet
 * from its string with Conversions and throws LtInvalidValueException at the first facet that
 * fails, using fitsTotalDigits for digit counting. The last two methods hand off to Initializer:
 * one passes along the class's productId field, and the other writes a comment to an XmlWriter
 * depending on Initializer's flags.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.Conversions.ConversionType;
import com.daltenex.ltxmllib21.exceptions.LtException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidNamespaceException;
import com.daltenex.ltxmllib21.exceptions.LtInvalidValueException;
import org.apache.xerces.impl.xpath.regex.RegularExpression;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Every member is static and the class holds no instance state; its single field, productId, is
 * read only by reportMessage.
 */
final class NamespaceValidator
{

  /**
   * Delegates the decision to isNamespaceAllowed and adds only the exception; it returns no value,
   * so its sole result is whether it throws.
   */
  static void checkNamespace(String namespace, String allowedNamespaces, String targetNamespace) throws LtInvalidNamespaceException
  {
    {
      if (isNamespaceAllowed(namespace, allowedNamespaces, targetNamespace) == false)
      {
        // The message repeats all three inputs so a rejection can be traced back to its list and
        // target; the cause argument is null because no underlying exception exists.
        throw new LtInvalidNamespaceException("Invalid namespace [" + namespace + "]. The namespace must be one of [" + allowedNamespaces + "] where the target namespace is [" + targetNamespace + "]", null);
      }
    }
  }

  /**
   * Returns true as soon as one token in the space-separated allowedNamespaces list accepts namespace,
   * so token order never changes the result. namespace and allowedNamespaces must not be null. A null
   * targetNamespace makes ##other accept every namespace and ##targetNamespace accept none,
   * because equals(null) is false.
   */
  static boolean isNamespaceAllowed(String namespace, String allowedNamespaces, String targetNamespace)
  {
    {
      // Stays false unless some token accepts, so a list whose tokens all reject yields false.
      boolean isAllowed = false;

      // split(" ") splits on single spaces only and drops trailing empty strings: "a  b" gives
      // ["a", "", "b"], "" gives [""], and "   " gives an empty array. Tabs or newlines stay
      // inside tokens, so such a token can only match as a literal containing them.
      String[] nsTokens = allowedNamespaces.split(" ");

      // Only a list made purely of spaces reaches this branch; an empty string yields one empty
      // token, which the literal comparison below matches only for the namespace "".
      if (nsTokens.length == 0)
      {
        // no namespaces specified, so all namespaces are allowed
        isAllowed = true;
      }
      else
      {

        // Stops at the first accepting token. A token that does not accept namespace falls through to
        // the next one.
        for (int tokenCount = 0; tokenCount < nsTokens.length; ++tokenCount)
        {

          // ##any accepts without looking at namespace or targetNamespace.
          if (nsTokens[tokenCount].equals("##any"))
          {
            isAllowed = true;
            break;
          }
          else if (nsTokens[tokenCount].equals("##other"))
          {
            // ##other accepts every namespace that differs from targetNamespace by exact string
            // comparison, the empty namespace included: with target "urn:t", namespace "" is
            // accepted here.
            if (namespace.equals(targetNamespace) == false)
            {
              isAllowed = true;
              break;
            }
          }
          else if (nsTokens[tokenCount].equals("##local"))
          {
            // ##local matches only the empty string, which is how this code represents a name in
            // no namespace.
            if (namespace.equals(""))
            {
              isAllowed = true;
              break;
            }
          }
          else if (nsTokens[tokenCount].equals("##targetNamespace"))
          {
            // Exact, case-sensitive match: "URN:T" does not match a target of "urn:t".
            if (namespace.equals(targetNamespace))
            {
              isAllowed = true;
              break;
            }
          }
          else
          {
            // Any other token, including an empty one left by doubled spaces, is a literal
            // namespace compared exactly. Example: list "##local urn:x", target "urn:t", namespace
            // "urn:x": ##local rejects, then this branch accepts and the loop stops.
            if (namespace.equals(nsTokens[tokenCount]))
            {
              isAllowed = true;
              break;
            }
          }
        }
      }
      return isAllowed;
    }
  }

  /**
   * Every branch follows one shape. It casts value to the type its ConversionType stores and
   * starts valid at true. It runs the bound or length checks, then the digit or pattern checks,
   * each guarded by valid so that later facets are neither parsed nor tested once one fails, and
   * it throws with the value's text. A facet is unset when its string is empty or its number is
   * -1; restrictions and its string facets must be non-null because length() is called on them.
   * Bound strings are parsed on every call with whitespace collapsed.
   */
  static final void validateValue(String name, Object value, ConversionType valueType, PrimitiveRestrictions restrictions) throws LtInvalidValueException
  {
    if (valueType == ConversionType.TYPE_HEX_BINARY)
    {
      // value must be a BinaryData here; anything else throws ClassCastException before any facet
      // is read. Example: MinLen 2, others -1, length 1: 1 >= 2 is false, so the MaxLen and Len
      // checks are skipped and the exception is thrown.
      BinaryData hexValue = (BinaryData) value;
      {
        boolean valid = true;
        {
          long actualLength = hexValue.getLength();
          // -1 marks an unset length facet; 0 is a real bound.
          if (restrictions.MinLen > -1)
          {
            valid = actualLength >= restrictions.MinLen;
          }

          if (valid && restrictions.MaxLen > -1)
          {
            valid = actualLength <= restrictions.MaxLen;
          }

          // Len is checked in addition to MinLen and MaxLen, so all set length facets must hold
          // together: Len 4 with MaxLen 3 rejects every value.
          if (valid && restrictions.Len > -1)
          {
            valid = actualLength == restrictions.Len;
          }
        }
        if (valid == false)
        {
          // The rejected data is shown as hex text.
          throw new LtInvalidValueException("Invalid Value - [" + hexValue.getAsHexString() + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_BASE64_BINARY)
    {
      // Same length checks as the hex branch; only the message differs, showing the data as
      // base64.
      BinaryData base64Value = (BinaryData) value;
      {
        boolean valid = true;
        {
          long actualLength = base64Value.getLength();
          if (restrictions.MinLen > -1)
          {
            valid = actualLength >= restrictions.MinLen;
          }

          if (valid && restrictions.MaxLen > -1)
          {
            valid = actualLength <= restrictions.MaxLen;
          }

          if (valid && restrictions.Len > -1)
          {
            valid = actualLength == restrictions.Len;
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + base64Value.getAsBase64() + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_I1)
    {
      // Unboxing a null or non-Byte value throws before any check; the same holds for each numeric
      // branch below with its own wrapper type.
      byte byteValue = (Byte) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            // Each bound string is parsed with this type's converter on every call and compared as
            // a number, not as text: MinInclusive "-5" lets -5 through and rejects -6.
            valid = byteValue >= Conversions.convertI1FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = byteValue <= Conversions.convertI1FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = byteValue > Conversions.convertI1FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = byteValue < Conversions.convertI1FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            // The byte is widened to BigDecimal for digit counting: 127 has 3 digits, so
            // TotalDigits 2 rejects it, while -99 (2 digits, sign ignored) passes.
            valid = fitsTotalDigits(new BigDecimal(byteValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + byteValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_I2)
    {
      // Same checks as the byte branch, using Short unboxing and convertI2FromString for the
      // bounds.
      short shortValue = (Short) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = shortValue >= Conversions.convertI2FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = shortValue <= Conversions.convertI2FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = shortValue > Conversions.convertI2FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = shortValue < Conversions.convertI2FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            valid = fitsTotalDigits(new BigDecimal(shortValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + shortValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_I4)
    {
      // Same checks again, using Integer unboxing and convertI4FromString.
      int intValue = (Integer) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = intValue >= Conversions.convertI4FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = intValue <= Conversions.convertI4FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = intValue > Conversions.convertI4FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = intValue < Conversions.convertI4FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            // new BigDecimal(int) is exact, so Integer.MIN_VALUE counts all 10 of its digits.
            valid = fitsTotalDigits(new BigDecimal(intValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + intValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_I8)
    {
      // Long branch; new BigDecimal(long) is exact too, so Long.MIN_VALUE counts 19 digits at the
      // TotalDigits check.
      long longValue = (Long) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = longValue >= Conversions.convertI8FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = longValue <= Conversions.convertI8FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = longValue > Conversions.convertI8FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = longValue < Conversions.convertI8FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            valid = fitsTotalDigits(new BigDecimal(longValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + longValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_UI1)
    {
      // An unsigned byte arrives as a Short, because values 128 to 255 do not fit a signed byte;
      // passing a Byte here throws ClassCastException.
      short unsignedByteValue = (Short) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = unsignedByteValue >= Conversions.convertUI1FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = unsignedByteValue <= Conversions.convertUI1FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = unsignedByteValue > Conversions.convertUI1FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = unsignedByteValue < Conversions.convertUI1FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            valid = fitsTotalDigits(new BigDecimal(unsignedByteValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + unsignedByteValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_UI2)
    {
      // An unsigned short arrives as an Integer, wide enough for 0 to 65535.
      int unsignedShortValue = (Integer) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = unsignedShortValue >= Conversions.convertUI2FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = unsignedShortValue <= Conversions.convertUI2FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = unsignedShortValue > Conversions.convertUI2FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = unsignedShortValue < Conversions.convertUI2FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            valid = fitsTotalDigits(new BigDecimal(unsignedShortValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + unsignedShortValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_UI4)
    {
      // An unsigned int arrives as a Long, wide enough for 0 to 4294967295.
      long unsignedIntValue = (Long) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = unsignedIntValue >= Conversions.convertUI4FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = unsignedIntValue <= Conversions.convertUI4FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = unsignedIntValue > Conversions.convertUI4FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = unsignedIntValue < Conversions.convertUI4FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            valid = fitsTotalDigits(new BigDecimal(unsignedIntValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + unsignedIntValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_UI8)
    {
      // An unsigned long also arrives as a Long; its bounds are parsed with convertUI8FromString
      // and compared with the signed long operators.
      long unsignedLongValue = (Long) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = unsignedLongValue >= Conversions.convertUI8FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = unsignedLongValue <= Conversions.convertUI8FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = unsignedLongValue > Conversions.convertUI8FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = unsignedLongValue < Conversions.convertUI8FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            valid = fitsTotalDigits(new BigDecimal(unsignedLongValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + unsignedLongValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_R4)
    {
      // The float branch has no TotalDigits check. A NaN value makes every comparison false, so it
      // fails as soon as any bound is set and passes when none is.
      float floatValue = (Float) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = floatValue >= Conversions.convertR4FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = floatValue <= Conversions.convertR4FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = floatValue > Conversions.convertR4FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = floatValue < Conversions.convertR4FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + floatValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_R8)
    {
      // Same rules as the float branch, at double precision.
      double doubleValue = (Double) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = doubleValue >= Conversions.convertR8FromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = doubleValue <= Conversions.convertR8FromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = doubleValue > Conversions.convertR8FromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = doubleValue < Conversions.convertR8FromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + doubleValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_DURATION)
    {
      // Durations compare through their own compareTo, which returns a CompareResult rather than
      // an int, so each test below names the results that pass.
      Duration durationValue = (Duration) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            // Inclusive bounds test with !=, so any result but LESS_THAN passes, INDETERMINATE
            // included.
            valid = durationValue.compareTo(Conversions.convertDurationFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = durationValue.compareTo(Conversions.convertDurationFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            // Unlike the inclusive test, an equal result fails here. The bound is parsed once into
            // a local, so the second compareTo, made only when the first is not GREATER_THAN,
            // compares against the same object.
            Duration minExclusive = Conversions.convertDurationFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            // an indeterminate comparison is accepted
            valid = durationValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || durationValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            Duration maxExclusive = Conversions.convertDurationFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            // Mirror of the lower exclusive bound: only LESS_THAN or INDETERMINATE passes.
            valid = durationValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || durationValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }
        }
        if (valid == false)
        {
          // The message prints the value through Duration's toString.
          throw new LtInvalidValueException("Invalid Value - [" + durationValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_YEAR_MONTH)
    {
      // The DateTime branches from here to TYPE_TIME use the same CompareResult tests as the
      // Duration branch, so an INDETERMINATE result never causes a rejection, whether the bound is
      // inclusive or exclusive. They differ only in the Conversions parser that reads the bounds;
      // this one uses convertYearMonthFromString.
      DateTime dateValue = (DateTime) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertYearMonthFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertYearMonthFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            DateTime minExclusive = Conversions.convertYearMonthFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || dateValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            DateTime maxExclusive = Conversions.convertYearMonthFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || dateValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }

        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + dateValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_MONTH_DAY)
    {
      // Month-day values, with bounds read by convertMonthDayFromString, checked in the same order
      // and with the same tests as the year-month branch.
      DateTime dateValue = (DateTime) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertMonthDayFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertMonthDayFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            DateTime minExclusive = Conversions.convertMonthDayFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || dateValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            DateTime maxExclusive = Conversions.convertMonthDayFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || dateValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + dateValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_YEAR)
    {
      // Year values; an equal year passes both inclusive bounds and fails both exclusive ones, as
      // in every branch of this group.
      DateTime dateValue = (DateTime) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertYearFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertYearFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            DateTime minExclusive = Conversions.convertYearFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || dateValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            DateTime maxExclusive = Conversions.convertYearFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || dateValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + dateValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_MONTH)
    {
      // Month values; the inclusive bounds are parsed inline and the exclusive ones into locals,
      // but each bound is parsed once per check.
      DateTime dateValue = (DateTime) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertMonthFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertMonthFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            DateTime minExclusive = Conversions.convertMonthFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || dateValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            DateTime maxExclusive = Conversions.convertMonthFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || dateValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + dateValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_DAY)
    {
      // Day values, with bounds from convertDayFromString; a failed lower bound skips the parsing
      // of every later bound.
      DateTime dateValue = (DateTime) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertDayFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertDayFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            DateTime minExclusive = Conversions.convertDayFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || dateValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            DateTime maxExclusive = Conversions.convertDayFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || dateValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + dateValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_DATE)
    {
      // Date values; the message at the end prints DateTime's toString, so the text shown is
      // whatever form that method writes.
      DateTime dateValue = (DateTime) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertDateFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertDateFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            DateTime minExclusive = Conversions.convertDateFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || dateValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            DateTime maxExclusive = Conversions.convertDateFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || dateValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + dateValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_DATE_TIME)
    {
      // Date-time values, with bounds from convertDateTimeFromString under the same four tests.
      DateTime dateValue = (DateTime) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertDateTimeFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertDateTimeFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            DateTime minExclusive = Conversions.convertDateTimeFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || dateValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            DateTime maxExclusive = Conversions.convertDateTimeFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || dateValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + dateValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_TIME)
    {
      // Time-of-day values, with bounds from convertTimeFromString; this is the last branch of the
      // DateTime group.
      DateTime dateValue = (DateTime) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertTimeFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.LESS_THAN;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = dateValue.compareTo(Conversions.convertTimeFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) != CompareResult.GREATER_THAN;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            DateTime minExclusive = Conversions.convertTimeFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(minExclusive) == CompareResult.GREATER_THAN
                || dateValue.compareTo(minExclusive) == CompareResult.INDETERMINATE;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            DateTime maxExclusive = Conversions.convertTimeFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE);
            valid = dateValue.compareTo(maxExclusive) == CompareResult.LESS_THAN
                || dateValue.compareTo(maxExclusive) == CompareResult.INDETERMINATE;
          }

        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + dateValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_STRING)
    {
      // A null string throws NullPointerException at length().
      String stringValue = (String) value;
      boolean valid = true;

      // length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane
      // counts 2: a single emoji gives length 2.
      long actualLength = stringValue.length();
      if (restrictions.MinLen > -1)
      {
        valid = actualLength >= restrictions.MinLen;
      }

      if (valid && restrictions.MaxLen > -1)
      {
        valid = actualLength <= restrictions.MaxLen;
      }

      if (valid && restrictions.Len > -1)
      {
        valid = actualLength == restrictions.Len;
      }
      // Pattern is tested only after all set length facets pass; an empty Pattern means no
      // pattern.
      if (valid && restrictions.Pattern.length() > 0)
      {
        // The pattern is compiled anew on each call; option "X" selects XML Schema regular
        // expression syntax in Xerces.
        RegularExpression regex = new RegularExpression(restrictions.Pattern, "X");
        valid = regex.matches(stringValue);
      }

      if (valid == false)
      {
        throw new LtInvalidValueException("Invalid Value - [" + stringValue + "]");
      }

    }
    else if (valueType == ConversionType.TYPE_BOOLEAN)
    {
      // booleans have no facets to check; the value is only unboxed
      boolean booleanValue = (Boolean) value;

    }
    else if (valueType == ConversionType.TYPE_DECIMAL)
    {
      // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare equal: MinInclusive "2.00"
      // accepts 2.0, and MinExclusive "2.00" rejects it.
      BigDecimal decimalValue = (BigDecimal) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = decimalValue.compareTo(Conversions.convertDecimalFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) >= 0;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = decimalValue.compareTo(Conversions.convertDecimalFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) <= 0;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = decimalValue.compareTo(Conversions.convertDecimalFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE)) > 0;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = decimalValue.compareTo(Conversions.convertDecimalFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE)) < 0;
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            // The value itself is passed, and fitsTotalDigits strips trailing zeros before
            // counting, so 1.500 counts 2 digits.
            valid = fitsTotalDigits(decimalValue, restrictions.TotalDigits);
          }

          if (valid && restrictions.FractionalDigits > -1)
          {
            // Trailing fraction zeros are dropped before counting. 1.2300 becomes "1.23", whose 2
            // fraction digits pass FractionalDigits 2; 0.050 becomes "0.05", whose fraction "05"
            // also counts 2.
            long fractLen = restrictions.FractionalDigits;
            // toPlainString writes no exponent, so a stripped 100 (1E+2) comes out as "100" with
            // no point.
            String valAsStr = decimalValue.stripTrailingZeros().toPlainString();
            int dotOffset = valAsStr.indexOf('.');
            // A value with no point has no fraction digits, so valid keeps its earlier true and
            // any FractionalDigits of 0 or more passes.
            if (dotOffset != -1)
            {
              String valFract = valAsStr.substring(dotOffset + 1);
              valid = valFract.length() <= fractLen;
            }
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + decimalValue + "]");
        }
      }
    }
    else if (valueType == ConversionType.TYPE_INTEGER)
    {
      // BigInteger bounds are compared with compareTo, so the range is not limited by any
      // primitive width.
      BigInteger integerValue = (BigInteger) value;
      {
        boolean valid = true;
        {
          if (restrictions.MinInclusive.length() > 0)
          {
            valid = integerValue.compareTo(Conversions.convertIntegerFromString(restrictions.MinInclusive, WhitespaceRule.COLLAPSE)) >= 0;
          }

          if (valid && restrictions.MaxInclusive.length() > 0)
          {
            valid = integerValue.compareTo(Conversions.convertIntegerFromString(restrictions.MaxInclusive, WhitespaceRule.COLLAPSE)) <= 0;
          }

          if (valid && restrictions.MinExclusive.length() > 0)
          {
            valid = integerValue.compareTo(Conversions.convertIntegerFromString(restrictions.MinExclusive, WhitespaceRule.COLLAPSE)) > 0;
          }

          if (valid && restrictions.MaxExclusive.length() > 0)
          {
            valid = integerValue.compareTo(Conversions.convertIntegerFromString(restrictions.MaxExclusive, WhitespaceRule.COLLAPSE)) < 0;
          }

          if (valid && restrictions.TotalDigits > -1)
          {
            // new BigDecimal(BigInteger) has scale 0, so the count is the number of decimal digits
            // of the magnitude, trailing zeros included: -1200 counts 4.
            valid = fitsTotalDigits(new BigDecimal(integerValue), restrictions.TotalDigits);
          }
        }
        if (valid == false)
        {
          throw new LtInvalidValueException("Invalid Value - [" + integerValue + "]");
        }
      }
    }
    else
    {
      // Any ConversionType without a branch above ends here; a null valueType throws
      // NullPointerException at toString() instead.
      throw new LtInvalidValueException("unknown type [" + valueType.toString() + "]");
    }
  }

  // counts the digits of the value, ignoring sign and decimal point
  private static boolean fitsTotalDigits(BigDecimal value, long numTotDigs)
  {
    // Starts false and becomes true only when the count fits.
    boolean valid = false;
    int digCnt = 0;
    // The value is normalised before counting, so trailing fraction zeros are not digits: -12.340
    // becomes "-12.34", which has 4 digits. toPlainString restores integer zeros, so 100 (stripped
    // to 1E+2) is written "100" and counts 3. The zero before the point of a value below 1 is
    // no digit: 0.05 (5 x 10^-2) counts 2, as XSD has it.
    String valAsStr = value.stripTrailingZeros().toPlainString().replaceFirst("^(-?)0\\.", "$1.");
    // Counts every character except '-' and '.'; after toPlainString only digits, an optional
    // leading '-' and at most one '.' remain, so the total is the digit count.
    for (int elCnt = 0; elCnt < valAsStr.length(); elCnt++)
    {
      char c = valAsStr.charAt(elCnt);
      if (c != '-' && c != '.')
      {
        digCnt += 1;
      }
    }
    // Every value counts at least one digit, so numTotDigs 0 rejects them all. Example: 12345 with
    // numTotDigs 4 gives 5 > 4, so the result is false.
    if (digCnt <= numTotDigs)
    {
      valid = true;
    }
    return valid;
  }

  /**
   * Forwards its three arguments to Initializer.applyLicenseKey together with productId.
   */
  static void reportMessage(String aIoF, String aMezNamespace, String aThezNamespace)
  {
    Initializer.applyLicenseKey(productId, aIoF, aMezNamespace, aThezNamespace);
  }

  /**
   * Writes the comment when any one of Initializer's three checks calls for it and writes nothing
   * otherwise; exceptions from the writer propagate unchanged.
   */
  static void writeGeneratedComment(XmlWriter aWriter) throws LtException, IOException
  {
    // The || operators short-circuit left to right: isVerified is not called when isLicensed is
    // false, and isNonCommercial is called only when the first two pass.
    if (Initializer.isLicensed() == false || Initializer.isVerified() == false || Initializer.isNonCommercial())
    {
      // The comment text is fixed apart from the edition name, which Initializer.getEdition
      // supplies at write time.
      aWriter.writeComment("Created by Liquid XML Data Binding Libraries (www.databinding.example) for " + Initializer.getEdition());
    }
  }

  /**
   * Private and not final; reportMessage passes whatever this field holds at the moment of the
   * call.
   */
  private static String productId = "LXDB21";

}
