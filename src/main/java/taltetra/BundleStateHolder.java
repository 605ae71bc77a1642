/*
 * Writes a Bundle as a FlatBuffers table of key/value string pairs, taking each value's
 * String.valueOf form, and then finishes the builder with that table.
 */
package taltetra;

import android.os.Bundle;

import com.google.flatbuffers.FlatBufferBuilder;

public class BundleStateHolder extends RecordEntry{
    private Bundle states;
    public BundleStateHolder(Bundle states) {
        this.states = states;
    }

    @Override
    protected void writeTo(FlatBufferBuilder writer) {
        // The offsets array is sized from size() and filled while iterating keySet(), so the two
        // counts must match; both strings are created before StateEntry.create builds its entry.
        int[] offsets = new int[states.size()];
        int i = 0;
        for (String key : states.keySet()) {
            String value = String.valueOf(states.get(key));
            offsets[i++] = StateEntry.create(writer,writer.createString(key), writer.createString(value) );
        }
        final int vector = StatesTable.createStatesVector(writer, offsets);
        writer.finish(StatesTable.createStatesTable(writer, vector));
    }


    @Override
    public String getName() {
        return "ALEX_STATES";
    }
}
