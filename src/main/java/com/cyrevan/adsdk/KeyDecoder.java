/*
 * Maps an eight-char block to another by XOR with a key and a fixed position shuffle, and packs
 * eight chars into a long.
 */
package com.cyrevan.adsdk;

public class KeyDecoder
{
  public int[] permutation = { 5, 0, 7, 2, 6, 1, 4, 3 };
  
  public char[] key;
  
  /**
   * The key text is built from charset[32], charset[64] and so on, and it must be exactly 16 hex
   * digits to fill the key.
   */
  public KeyDecoder(final char[] charset)
  {
    StringBuilder hash = new StringBuilder ();
    for ( int i = 0 ; i < charset.length ; i ++ )
    {
        if ( i > 0 && i % 32 == 0 )
        {
            hash.append ( charset[i] );
        }
    }
    this.key = hexToBytes ( hash.toString () );
  }
  
  public final char[] decode(final char[] bytes)
  {
      // Any other length gives null. Char i is XORed with key char i and stored at position
      // permutation[i].
      if ( bytes.length != 8 ) return null;
      char[] newBytes = new char[8];
      for ( int i = 0; i < 8; i ++ )
      {
          newBytes[ permutation[i] ] = ( char ) ( bytes[i] ^ this.key[i] );
      }
      return newBytes;
  }
  
  /**
   * Big-endian packing: bytes[0] lands in the top eight bits and bytes[7] in the lowest eight.
   */
  public static long packLong (final char[] bytes)
  {
      long ret = 0L;
      for ( int i = 0 ; i < 8 ; i ++ )
      {
        ret += ( long ) bytes [ 7 - i ] << (i * 8);
      }
      return ret & 0xFFFFFFFFFFFFFFFFL;
  }

  public static char[] hexToBytes (final String string)
  {
    char[] ret = new char[8];
    // Any other length returns the array unfilled.
    if (string.length () == 16)
    {
      for (int i = 0; i < 16; i += 2)
      {
        String tmp = string.substring (i, i + 2);
        int n = Integer.valueOf(tmp, 16);
        ret[i / 2] = ( char ) (n & 0xFF);
      }
    }
    return ret;
  }

}
