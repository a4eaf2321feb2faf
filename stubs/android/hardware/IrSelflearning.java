package android.hardware;

import android.app.LatticeIrService;

/**
 * Stand-in for the IrSelflearning system service of newer Lattice IR phones: the same chip as
 * LatticeIrService.IrSelflearning.
 */
public class IrSelflearning extends LatticeIrService.IrSelflearning {
}
