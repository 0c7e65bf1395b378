/*
 * Holds four int state words with fixed starting values, a 64-byte buffer and a long byte counter.
 * The copy constructor starts from those defaults and then copies every element of another context
 * into new arrays, so later changes to either context leave the other unaffected.
 */
package com.daltenex.ltxmllib21;

class Md5Context {
    int[] state;
    byte[] buffer;
    long byteCount;
    
    public Md5Context() {
        this.buffer = new byte[64];
        this.byteCount = 0;
        this.state = new int[4];
        
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
    }
    
    public Md5Context(Md5Context value) {
        this();
        
        for (int i = 0; i < this.buffer.length; i++) {
            this.buffer[i] = value.buffer[i];
        }
        
        for (int i = 0; i < this.state.length; i++) {
            this.state[i] = value.state[i];
        }
        
        this.byteCount = value.byteCount;
    }
}
