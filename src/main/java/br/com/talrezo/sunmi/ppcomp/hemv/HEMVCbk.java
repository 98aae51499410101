package br.com.talrezo.sunmi.ppcomp.hemv;

/** Terminal data the kernel does not keep itself. */
public class HEMVCbk {
    /** Transaction category code (9F53): 'R', retail. */
    public byte[] onGetTermData(int tag) {
        return tag == HEMVTags.HTAG_TCC ? new byte[] {'R'} : null;
    }
}
