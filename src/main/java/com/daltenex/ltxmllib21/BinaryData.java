package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;
import net.iharder.Base64;

import java.io.IOException;

/**
 * BinaryEntity data. This encodes or decodes binary data to string. It also holds byte arrays
 *
 *
 */
public final class BinaryData implements ICloneable
{
// Functions
    /**
     * Construct binary data items
     */
    public BinaryData()
    {
    }

    /**
     * Construct binary data items
     *
     * @param binaryData
     */
    public BinaryData(BinaryData binaryData)
    {
        // Copies the bytes, so the two instances share no array.
        setData(binaryData.data);
    }

    /**
     * Construct binary data items
     *
     * @param data
     */
    public BinaryData(byte[] data)
    {
        setData(data);
    }

    /**
     * Construct binary data items
     *
     * @param data
     * @param encoding
     * @throws LtInvalidParamException
     */
    public BinaryData(String data, String encoding) throws LtInvalidParamException
    {
        setFromString(data, encoding);
    }

    /**
     * Decode a hex string
     *
     * @param str
     * @return decoded hex string into binary data
     * @throws LtInvalidParamException
     */
    protected static byte[] FromHexString(String str) throws LtInvalidParamException
    {
        byte[] tmp;
        // Two hex characters per byte, so an odd length is rejected before anything is allocated.
        // An empty string gives an empty array.
        if (str.length() % 2 != 0)
        {
            throw new LtInvalidParamException("Invalid length in hex string");
        }
        tmp = new byte[(str.length() / 2)];
        char ch1, ch2;
        // i << 1 is 2 * i, the index of the first character of each pair.
        for (int i = 0; ((i << 1) < str.length()); ++i)
        {
            // The second character of the pair is the low nibble. Case is folded, so "3f" and "3F"
            // both decode to 0x3F.
            ch1 = Character.toLowerCase(str.charAt((i << 1) + 1));
            if (ch1 >= 'a' && ch1 <= 'f')
            {
                tmp[i] = (byte) (10 + (ch1 - 'a'));
            }
            else if (ch1 >= '0' && ch1 <= '9')
            {
                tmp[i] = (byte) (ch1 - '0');
            }
            else
            {
                throw new LtInvalidParamException("hex strings should not contain the char [" + ch1 + "]");
            }

            // The first character is the high nibble, e.g. for "3F", 0x30 is ORed with 0x0F to
            // give 0x3F.
            ch2 = Character.toLowerCase(str.charAt((i << 1)));
            if (ch2 >= 'a' && ch2 <= 'f')
            {
                // 16 * 15 = 240 casts to byte -16. ORing in a low nibble of 15 gives -1, i.e. 0xFF
                // for "ff".
                tmp[i] |= (byte) (16 * (10 + (ch2 - 'a')));
            }
            else if (ch2 >= '0' && ch2 <= '9')
            {
                tmp[i] |= (byte) (16 * (ch2- '0'));
            }
            else
            {
                throw new LtInvalidParamException("hex strings should not contain the char [" + ch2 + "]");
            }
        }

        return tmp;
    }

    /**
     * set the data from a copy of the buffer
     *
     * @param buffer
     */
    public final void setData(byte[] buffer)
    {
        // Copies the buffer, so later changes to the caller's array don't affect this object.
        data = new byte[buffer.length];
        System.arraycopy(buffer, 0, data, 0, buffer.length);
    }

    /**
     * set data from string representation
     *
     * @param data
     * @param encoding
     * @throws LtInvalidParamException
     */
    public final void setFromString(String data, String encoding) throws LtInvalidParamException
    {
        // Encoding names are matched ignoring case, so "hex" and "BASE64" are accepted. Any other
        // name throws.
        if (encoding.compareToIgnoreCase(Base64Encoding) == 0)
        {
            try
            {
                // DONT_GUNZIP: data that starts like a gzip stream comes back as it was written.
                this.data = Base64.decode(data, Base64.DONT_GUNZIP);
            }
            catch (IOException | IllegalArgumentException e)
            {
                throw new LtInvalidParamException("Invalid base64 data", e);
            }
        }
        else if (encoding.compareToIgnoreCase(HexEncoding) == 0)
        {
            this.data = FromHexString(data);
        }
        else
        {
            throw new LtInvalidParamException("Unknown encoding type");
        }
    }

    /**
     * get data as base 64
     *
     * @return base64 string
     */
    public final String getAsBase64()
    {
        // Chooses single-line output when the static flag is set. The flag is shared by all
        // instances.
        if (EncodeBase64OnSingleLine)
        {
            return Base64.encodeBytes(data);
        }
        try
        {
            return Base64.encodeBytes(data, 0, data.length, Base64.DO_BREAK_LINES);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Get data as hexadecimal string representation
     *
     * @return HEX string equal
     */
    public final String getAsHexString()
    {
        // Two output characters per byte.
        char[] result = new char[(data.length) << 1];
        for (int i = 0; i < data.length; ++i)
        {
            // The int widening sign-extends negative bytes, and the 0x00F0 mask discards that,
            // e.g. byte -1 gives 0xF0 >> 4 = 15, which is 'F'. Output is uppercase.
            result[i << 1] = hexDigits[(0x00F0 & data[i]) >> 4];
            result[(i << 1) + 1] = hexDigits[0x000F & data[i]];
        }

        return new String(result);
    }

    /**
     * get an empty binary entity
     *
     *
     * @return Binary data entity
     */
    public static BinaryData getEmpty()
    {
        return new BinaryData();
    }

    /**
     * get the length in byess of the binary
     *
     * @return unt of byes in the data
     */
    public final int getLength()
    {
        return this.data.length;
    }

    /**
     * get data
     *
     * @return the data
     */
    public final byte[] getData()
    {
        // Returns the internal array itself, so changes to it alter this object.
        return data;
    }

    @Override
    public final boolean equals(Object rhs)
    {
        // Compares content byte by byte. A null rhs fails instanceof, so the cast is never
        // reached.
        if ((rhs instanceof BinaryData == false) || (((BinaryData) rhs).data.length != data.length))
        {
            return false;
        }
        for (int i = 0; i < data.length; ++i)
        {
            if (((BinaryData) rhs).data[i] != data[i])
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Equal content gives an equal hash, as equals compares the bytes.
        return java.util.Arrays.hashCode(data);
    }

    @Override
    public final Object clone()
    {
        // A deep copy, through the copy constructor.
        return new BinaryData(this);
    }
// Attributes
    /**
     * The actual binary data, no bytes until set
     */
    private byte[] data = new byte[0];

    /**
     * Name of the hex encoding
     */
    public static final String HexEncoding = "Hex";

    /**
     * Name of the base 64 encoding
     */
    public static final String Base64Encoding = "Base64";

    /**
     * Disables the new lines for base 64 encoding
     */
    public static boolean EncodeBase64OnSingleLine = false;

    private final static char[] hexDigits =
    {
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F'
    };
};
