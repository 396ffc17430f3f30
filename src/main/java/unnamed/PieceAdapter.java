/*
 * Supplies ToolsAdapter with the six piece tools and forwards each picked mode to this class's
 * listener.
 */
package unnamed;

import com.zalsaro.beauty.camera.snap.R;

/** The tools for the selected piece, icon and word each. */
public class PieceAdapter extends ToolsAdapter {
    public interface Listener {
        void onPieceToolSelected(EditMode tool);
    }

    public PieceAdapter(Listener listener) {
        // The three arrays line up by index: entry i of each gives one tool's mode, icon and word,
        // so an added tool needs an entry in all three.
        super(new EditMode[]{EditMode.REPLACE, EditMode.H_FLIP, EditMode.V_FLIP, EditMode.ROTATE, EditMode.FILTER,
                        EditMode.SHARE},
                new int[]{R.drawable.ic_piece_replace, R.drawable.ic_piece_h_flip, R.drawable.ic_piece_v_flip,
                        R.drawable.ic_piece_rotate, R.drawable.ic_tool_filter, R.drawable.ic_piece_share},
                new int[]{R.string.piece_replace, R.string.piece_h_flip, R.string.piece_v_flip, R.string.piece_rotate,
                        R.string.tool_filter, R.string.piece_share},
                0, listener::onPieceToolSelected);
    }
}
