/*
 * Two lookup tables, each mapping an OverlappingPanelsLayout.Panel constant's ordinal to a fixed
 * case number: START 1, CENTER 2, END 3. Indexing by ordinal lets a switch on the enum work
 * through a plain int array. Any other Panel constant would map to 0, since new Java int arrays
 * are zero-filled.
 */
package unnamed;

import com.obdario.sj.widget.panels.OverlappingPanelsLayout;

public final class OverlappingPanelsSwitchMap {
    /**
     * Sized by values().length, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel = new int[OverlappingPanelsLayout.Panel.values().length];
    public static final int[] $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel$;

    static {
        $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel[OverlappingPanelsLayout.Panel.START.ordinal()] = 1;
        $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel[OverlappingPanelsLayout.Panel.CENTER.ordinal()] = 2;
        $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel[OverlappingPanelsLayout.Panel.END.ordinal()] = 3;
        // The second table is built the same way and holds the same values.
        $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel$ = new int[OverlappingPanelsLayout.Panel.values().length];
        $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel$[OverlappingPanelsLayout.Panel.START.ordinal()] = 1;
        $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel$[OverlappingPanelsLayout.Panel.CENTER.ordinal()] = 2;
        $SwitchMap$com$obdario$sj$widget$panels$OverlappingPanelsLayout$Panel$[OverlappingPanelsLayout.Panel.END.ordinal()] = 3;
    }
}
