/* Stand-in for ZBar's libiconv.so: an empty library, so that System.loadLibrary("iconv") finds
   one; the ZBar replacement in this folder decodes in Java and needs no native code. */
