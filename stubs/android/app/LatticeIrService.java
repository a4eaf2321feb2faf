package android.app;

import com.etek.ircore.RemoteCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the "LatticeIrService" system service of phones with a Lattice IR chip (its
 * IrSelflearning interface), a blaster: it records each frame as "frequency:cycles". It has
 * learned nothing.
 */
public class LatticeIrService {

    public static class IrSelflearning {

        public static final List<String> SENT = new CopyOnWriteArrayList<String>();

        public boolean hasLatticeIrService() {
            return true;
        }

        public void DeviceInit() {
        }

        public void PowerOn() {
        }

        public void transmit(int frequency, int[] pattern) {
            SENT.add(RemoteCore.frame(frequency, pattern));
        }

        public boolean GetLearningStatus() {
            return false;
        }

        public int ReadIRFrequency() {
            return 0;
        }

        public int[] ReadIRCode() {
            return new int[0];
        }

        public void StopLearning() {
        }
    }
}
