// Stand-in for MPXJ 3's MPXJException; wraps MPXJ 14's exceptions.
package net.sf.mpxj;

public class MPXJException extends Exception {
    public MPXJException(String message, Throwable cause) {
        super(message, cause);
    }
}
