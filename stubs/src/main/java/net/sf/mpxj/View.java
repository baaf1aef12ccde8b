// Stand-in for MPXJ 3's View; its wrappers hand on to MPXJ 14's org.mpxj.View.
package net.sf.mpxj;

public interface View {
    String getName();
}
