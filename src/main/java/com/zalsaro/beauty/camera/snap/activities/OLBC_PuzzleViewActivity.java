/*
 * Runs a collage editor. Photo paths from the launching intent are loaded into a PuzzleView laid
 * out by a template for that photo count, and the user then changes layout, borders, ratio,
 * background, filters, stickers and text before saving. Every tool follows one cycle:
 * onEditModeSet records editMode, snapshots what the tool may change, and swaps the tools bar for
 * the tool's panel. A save button in onToolbarClick keeps the change, while a close button or back
 * goes through onBackPressed, which restores the snapshot and returns to NONE. Slow bitmap work
 * runs in AsyncTasks bracketed by setLoading, which blocks touches while they run.
 */
package com.zalsaro.beauty.camera.snap.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.zalsaro.beauty.camera.snap.R;
import com.zalsaro.beauty.camera.snap.base.OLBC_BaseActivity;
import com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleLayout;
import com.zalsaro.beauty.camera.snap.features.puzzle.PuzzleView;
import com.zalsaro.beauty.camera.snap.features.sticker.adapter.RecyclerTabLayout;
import com.zalsaro.beauty.camera.snap.sticker.StickerView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

import unnamed.AdManager;
import unnamed.AlignIconEvent;
import unnamed.AspectRatio;
import unnamed.BackgroundAdapter;
import unnamed.BitmapPickListener;
import unnamed.BitmapUtils;
import unnamed.DrawableSticker;
import unnamed.EditIconEvent;
import unnamed.EditMode;
import unnamed.FilterProvider;
import unnamed.FilterThumbnailAdapter;
import unnamed.FlipIconEvent;
import unnamed.ImagePicker;
import unnamed.ImageSaver;
import unnamed.LayoutFactory;
import unnamed.LayoutPool;
import unnamed.OrientationListener;
import unnamed.PermissionChecker;
import unnamed.PieceAdapter;
import unnamed.PieceEditDialog;
import unnamed.PrefsHelper;
import unnamed.PuzzleListAdapter;
import unnamed.PuzzlePiece;
import unnamed.RadioLayoutAdapter;
import unnamed.RemoveIconEvent;
import unnamed.ScaleIconEvent;
import unnamed.ShareDialog;
import unnamed.Sticker;
import unnamed.StickerAdapter;
import unnamed.StickerData;
import unnamed.StickerEditorFragment;
import unnamed.StickerIcon;
import unnamed.TabAdapter;
import unnamed.TextSticker;
import unnamed.ToolsAdapter;
import unnamed.ViewUtils;

/**
 * Implements the adapter, picker and dialog listener interfaces itself, so each list, picker and
 * dialog calls straight back into methods of this activity. The static instance field is set at
 * the end of onCreate and is what getInstance returns, so it stays null until the first onCreate
 * has finished.
 */
@SuppressLint("StaticFieldLeak")
public class OLBC_PuzzleViewActivity extends OLBC_BaseActivity
        implements ToolsAdapter.Listener, RadioLayoutAdapter.Listener, StickerAdapter.Listener,
        BackgroundAdapter.Listener, BitmapPickListener, ShareDialog.Listener, PieceEditDialog.Listener,
        PieceAdapter.Listener, PuzzleListAdapter.Listener {

    /**
     * Top anchor for the puzzle wrapper in both resetPuzzleConstraints and constrainPanelBelow,
     * which connect the wrapper's top edge to this view's bottom edge.
     */
    public View adsContainer;
    public PuzzleView puzzleView;
    /**
     * Display width in pixels, read once in onCreate. It bounds each piece bitmap in
     * loadPieceBitmaps, both as the Picasso resize target and as the limit for the extra scale
     * step, and it is passed to every StickerAdapter.
     */
    public int screenWidth = 0;
    public ConstraintLayout saveControlLayout, textControlLayout, stickerLayout, changeBackgroundLayout, puzzleContainerLayout, puzzleWrapLayout, filterLayout, changeLayoutLayout;
    public RecyclerView toolsRecycler, backgroundRecycler, colorRecycler, radianRecycler, pieceControlRecycler, filterRecycler, puzzleListRecycler, radioLayoutRecycler;
    public SeekBar stickerAlphaSeekBar, borderRadiusSeekBar, borderSeekBar;
    /**
     * Refilled by FilterThumbnailsTask on each visit to the filter tool. It is cleared before the
     * refill so thumbnails from earlier visits do not pile up, and the same list object is then
     * handed to the filter list adapter.
     */
    public List<Bitmap> filterThumbnails = new ArrayList<>();
    public ToolsAdapter toolsAdapter = new ToolsAdapter(this, true );
    /**
     * Piece drawables as they were the first time the filter tool was entered, in the same order
     * as puzzleView.getPuzzlePieces(). ApplyFilterTask always filters these rather than the
     * drawables on screen, so a second filter replaces the first instead of stacking on it, and
     * back in FILTER mode puts these drawables back.
     */
    public List<Drawable> originalPieceDrawables = new ArrayList<>();
    /**
     * Current tool; onBackPressed switches on it to decide what to undo. NONE is the plain collage
     * view, where back asks whether to discard. Null is set only by onDiscardConfirmed, so that a
     * back press while the closing ad runs leaves the activity through the default handler.
     */
    public EditMode editMode;
    /**
     * Last committed background, used to restore it when the background tool is left by back. It
     * is refreshed when the tool opens and when its save button is pressed; its isColor and
     * isBlurred flags pick which of three restore paths onBackPressed takes.
     */
    public BackgroundAdapter.BackgroundOption backgroundOption;
    /**
     * Absolute file paths of the chosen photos, taken from the intent in onCreate. Its size picks
     * the layout templates and bounds how many bitmaps loadPieceBitmaps requests.
     */
    public List<String> imagePaths;

    /**
     * Registered with CGENativeLibrary at the end of onCreate.
     */
    public CGENativeLibrary.LoadImageCallback cgeCallback = new CGENativeLibrary.LoadImageCallback() {
    };
    public ImageView addStickerButton, addTextButton;
    public TextView saveButton;

    public TextView changeLayoutTab, changeBorderTab, changeRatioTab, colorTab, radianTab, blurTab;
    public LinearLayout changeBorderLayout, stickerListLayout;
    public RelativeLayout loadingView;
    /**
     * Shared by the border and corner seek bars and told apart by view id. The integer progress
     * goes straight to PuzzleView as padding or radian, and invalidate redraws for either bar.
     * showBorderPanel sets both bars from the view's current values, which also passes through
     * here and reapplies those same values.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sk_border:
                    puzzleView.setPiecePadding(progress);

                    break;
                case R.id.sk_border_radius:
                    puzzleView.setPieceRadian(progress);

                    break;
            }
            puzzleView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Editor fragment for the text sticker being added or changed. onRotationChanged rotates it
     * only while this is non-null, and nothing shown here clears it once an edit is over.
     */
    public StickerEditorFragment stickerEditor;
    public StickerEditorFragment.Listener stickerEditorListener;
    /**
     * Keeps the alpha seek bar in step with the selected sticker: it is shown and set to that
     * sticker's alpha on select or focus, and hidden on removal or deselection. The callbacks that
     * only report movement, rotation or scale are left empty.
     */
    public StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        @Override public void onStickerAdded(Sticker sticker) {}
        @Override public void onStickerScaling(float angle, float scale) {}
        @Override public void onStickerMoving(float deltaX, float deltaY) {}
        @Override public void onStickerMoveEnd(Sticker sticker) {}
        @Override public void onStickerMoved(Sticker sticker) {}
        @Override public void onStickerRotated(Sticker sticker) {}
        @Override public void onStickerRotating(float deltaX, float deltaY) {}
        @Override
        public void onStickerRemoved(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.GONE);
        }

        @Override
        public void onStickerSelected(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.VISIBLE);
            stickerAlphaSeekBar.setProgress(sticker.getAlpha());
        }

        @Override
        public void onStickerFocused(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.VISIBLE);
            stickerAlphaSeekBar.setProgress(sticker.getAlpha());
        }

        @Override
        public void onStickerDeselected() {
            stickerAlphaSeekBar.setVisibility(View.GONE);
        }

        @Override
        public void onTextStickerClicked(Sticker sticker) {
            // Only text stickers open the editor; a click on any other sticker type does nothing.
            // The sticker is deselected and the view's handling sticker cleared first, and the
            // editor is prefilled with the sticker's own data so the user edits the existing text
            // rather than retyping it.
            if (sticker instanceof TextSticker) {
                sticker.setSelected(false);
                puzzleView.setHandlingSticker(null);
                stickerEditor = StickerEditorFragment.newInstance(OLBC_PuzzleViewActivity.this, ((TextSticker) sticker).getData());
                // Confirming replaces the sticker instead of changing it: the sticker last handled
                // by the view is removed from the list and a new TextSticker built from the edited
                // data is added, so the edited text ends up at the end of the sticker list.
                stickerEditorListener = new StickerEditorFragment.Listener() {
                    @Override
                    public void onStickerConfirmed(final StickerData data) {
                        // remove last handling sticker
                        puzzleView.getStickers().remove(puzzleView.getLastHandlingSticker());
                        // create new sticker
                        puzzleView.addSticker(new TextSticker(OLBC_PuzzleViewActivity.this, data));
                    }

                    @Override
                    public void onStickerCanceled() {
                        puzzleView.cancelStickerEdit();
                    }
                };
                stickerEditor.setListener(stickerEditorListener);

            }
        }
    };

    public List<Target> pendingLoads = new ArrayList<>();
    public PieceAdapter pieceAdapter = new PieceAdapter(this);
    /**
     * Snapshot of layout, corner radian, padding and aspect ratio, taken when a layout, border or
     * ratio tool opens and refreshed by that panel's save button. onBackPressed restores all four,
     * so a cancelled edit returns the collage to these values.
     */
    public PuzzleLayout puzzleLayout;
    public float savedRadian, savedPadding;
    public AspectRatio aspectRatio;
    public static OLBC_PuzzleViewActivity instance;
    /**
     * Started in onResume and stopped in onPause; it reports each rotation angle to
     * onRotationChanged.
     */
    public OrientationListener orientationHelper;

    public View.OnClickListener toolbarClickListener = view -> onToolbarClick(view);

    /**
     * Handles the close, save and tab buttons. Every close button shows the save control and then
     * defers to onBackPressed, which undoes whatever the current editMode changed. Save buttons
     * keep what is on screen: they hide the panel, bring back the tools bar and save control,
     * re-enable touch and set editMode to NONE.
     */
    private void onToolbarClick(View v) {
        switch (v.getId()) {
            case R.id.imgCloseLayout:
            case R.id.imgCloseSticker:
            case R.id.imgCloseText:
            case R.id.imgCloseFilter:
            case R.id.imgCloseBackground:
                showSaveControl();
                onBackPressed();
                break;
            // Clears the handling sticker so no selection frame stays over the committed text; the
            // text stickers themselves remain on the view. The add-text button is hidden again
            // because onEditModeSet made it visible only for the TEXT tool.
            case R.id.imgSaveText:
                puzzleView.setHandlingSticker(null);
                puzzleView.setInteractive(true);
                addTextButton.setVisibility(View.GONE);
                slideDown(textControlLayout);
                slideUp(toolsRecycler);
                showSaveControl();
                puzzleView.setInteractive(true);
                puzzleView.setTouchEnable(true);
                editMode = EditMode.NONE;
                break;
            // Leaving the sticker tool slides the sticker list back up so it starts open on the
            // next visit, and hides the alpha bar, which only makes sense while a sticker is
            // selected.
            case R.id.imgSaveSticker:
                puzzleView.setHandlingSticker(null);
                stickerAlphaSeekBar.setVisibility(View.GONE);
                addStickerButton.setVisibility(View.GONE);
                slideUp(stickerListLayout);
                slideDown(stickerLayout);
                slideUp(toolsRecycler);
                showSaveControl();
                puzzleView.setInteractive(true);
                puzzleView.setTouchEnable(true);
                editMode = EditMode.NONE;
                break;
            case R.id.imgSaveFilter:
                slideDown(filterLayout);
                slideUp(toolsRecycler);
                showSaveControl();
                puzzleView.setInteractive(true);
                puzzleView.setTouchEnable(true);
                editMode = EditMode.NONE;
                break;
            // Refreshing the snapshot here is what makes the change stick: a later back in a
            // layout mode restores these values, so without this step the next cancelled visit
            // would undo the layout, padding, radian or ratio saved now.
            case R.id.imgSaveLayout:
                slideUp(toolsRecycler);
                slideDown(changeLayoutLayout);
                showSaveControl();
                resetPuzzleConstraints();
                puzzleLayout = puzzleView.getPuzzleLayout();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleView.setInteractive(true);
                puzzleView.setTouchEnable(true);
                aspectRatio = puzzleView.getAspectRatio();
                editMode = EditMode.NONE;
                break;
            // Saving the background copies the view's current background into backgroundOption, so
            // a later back in the background tool restores this choice instead of the one that was
            // there when the tool opened.
            case R.id.imgSaveBackground:
                slideDown(changeBackgroundLayout);
                slideUp(toolsRecycler);
                showSaveControl();
                resetPuzzleConstraints();
                puzzleView.setInteractive(true);
                puzzleView.setTouchEnable(true);
                // update the current background option
                if (puzzleView.getBackgroundResourceMode() == 0) {
                    // Mode 0 is the one onBackgroundSelected sets with a plain color, and
                    // View.setBackgroundColor installs a ColorDrawable, so the color can be read
                    // back from it. In the other modes the drawable itself is kept, with isBlurred
                    // marking mode 2, which onBackgroundSelected sets for a blurred photo.
                    backgroundOption.isColor = true;
                    backgroundOption.isBlurred = false;
                    backgroundOption.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                    backgroundOption.drawable = null;
                } else if (puzzleView.getBackgroundResourceMode() == 1) {
                    backgroundOption.isColor = false;
                    backgroundOption.isBlurred = false;
                    backgroundOption.drawable = puzzleView.getBackground();
                } else {
                    backgroundOption.isColor = false;
                    backgroundOption.isBlurred = true;
                    backgroundOption.drawable = puzzleView.getBackground();
                }
                editMode = EditMode.NONE;
                break;
            // Tab buttons only switch which sub-panel is visible inside an open tool; they never
            // change editMode or the snapshots.
            case R.id.tv_change_layout:
                showLayoutPanel();
                break;
            case R.id.tv_change_border:
                showBorderPanel();
                break;
            case R.id.tv_change_ratio:
                showRatioPanel();
                break;
            case R.id.tv_color:
                showColorPanel();
                break;
            case R.id.tv_radian:
                showRadianPanel();
                break;
            case R.id.tv_blur:
                showBlurPanel();
                break;
        }
    }

    private void onExitClick(View view) {
        onBackPressed();
    }

    private void onAddTextClick(View view) {
        puzzleView.setHandlingSticker(null);
        openStickerEditor();
    }

    /**
     * Without storage permission nothing happens. The collage is captured on the UI thread before
     * the task starts, because the capture reads the live view; the task then owns both bitmaps
     * and recycles them after merging.
     */
    private void onSaveClick(View view) {
        if (PermissionChecker.hasStoragePermission(this)) {
            Bitmap captured = ImageSaver.captureView(puzzleView,1920);
            Bitmap stickerLayer = puzzleView.getStickerLayer();
            new SaveAndShareTask().execute(captured, stickerLayer);
        }
    }

    /**
     * Reopens the sticker list after a sticker was placed; onImageSelected slid it down and showed
     * this button.
     */
    private void onAddStickerClick(View view) {
        addStickerButton.setVisibility(View.GONE);
        slideUp(stickerListLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws, so both
        // window settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.puzzle_layout);

        // On versions before Android O the window is told not to resize or pan for the soft
        // keyboard, so opening the text editor does not shift the collage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        adsContainer = findViewById(R.id.adsContainer);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Sets up the interstitial ads that onEditModeSet and onDiscardConfirmed later show
        // through AdManager.
        AdManager.getInstance().setupAds(this,
                AdManager.admobInterstitialId4,
                AdManager.facebookInterstitialId4,
                AdManager.appNextInterstitialId);

        findViewById(R.id.exitEditMode).setOnClickListener(v -> onExitClick(v));

        loadingView = findViewById(R.id.loadingView);
        puzzleView = findViewById(R.id.puzzle_view);
        puzzleWrapLayout = findViewById(R.id.wrapPuzzleView);

        filterLayout = findViewById(R.id.filterLayout);
        filterRecycler = findViewById(R.id.rvFilterView);

        /* Tools list */
        toolsRecycler = findViewById(R.id.rvConstraintTools);
        toolsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolsRecycler.setAdapter(toolsAdapter);
        pieceControlRecycler = findViewById(R.id.rvPieceControl);
        pieceControlRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pieceControlRecycler.setAdapter(pieceAdapter);
        borderSeekBar = findViewById(R.id.sk_border);
        borderSeekBar.setOnSeekBarChangeListener(seekBarListener);
        borderRadiusSeekBar = findViewById(R.id.sk_border_radius);
        borderRadiusSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The photo paths arrive as a string list extra. The first template that LayoutPool
        // returns for that photo count becomes the starting layout, and the same list of templates
        // is offered in the layout tool below.
        imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        puzzleLayout = LayoutPool.getLayouts(imagePaths.size()).get(0);
        puzzleView.setPuzzleLayout(puzzleLayout);
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        puzzleView.setLineSize(4);
        // Starting padding 6 and radian 15; showBorderPanel later reads them back into the seek
        // bars as integers 6 and 15.
        puzzleView.setPiecePadding(6f);
        puzzleView.setPieceRadian(15f);
        puzzleView.setLineColor(ContextCompat.getColor(this, R.color.white));
        puzzleView.setSelectedLineColor(ContextCompat.getColor(this, R.color.colorAccent));
        puzzleView.setHandleBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        puzzleView.setAnimateDuration(300);
        // Selecting a piece swaps the tools bar for the per-piece controls, and unselecting swaps
        // them back; both also set editMode.
        puzzleView.setOnPieceSelectedListener((piece, pos) -> onPieceSelected(piece, pos));
        puzzleView.setOnPieceUnSelectedListener(() -> onPieceUnselected());

        saveControlLayout = findViewById(R.id.saveControl);

        // Piece bitmaps are loaded from a runnable posted to the view rather than directly inside
        // onCreate, so the loads start only after the view has been attached.
        puzzleView.post(() -> resetPieceLayout());

        findViewById(R.id.imgCloseLayout).setOnClickListener(toolbarClickListener);
        findViewById(R.id.imgSaveLayout).setOnClickListener(toolbarClickListener);

        findViewById(R.id.imgCloseSticker).setOnClickListener(toolbarClickListener);
        findViewById(R.id.imgCloseFilter).setOnClickListener(toolbarClickListener);
        findViewById(R.id.imgCloseBackground).setOnClickListener(toolbarClickListener);
        findViewById(R.id.imgSaveSticker).setOnClickListener(toolbarClickListener);
        findViewById(R.id.imgCloseText).setOnClickListener(toolbarClickListener);
        findViewById(R.id.imgSaveText).setOnClickListener(toolbarClickListener);
        findViewById(R.id.imgSaveFilter).setOnClickListener(toolbarClickListener);
        findViewById(R.id.imgSaveBackground).setOnClickListener(toolbarClickListener);

        /* Change layout */
        changeLayoutLayout = findViewById(R.id.changeLayoutLayout);
        changeBorderLayout = findViewById(R.id.change_border);
        changeLayoutTab = findViewById(R.id.tv_change_layout);
        changeLayoutTab.setOnClickListener(toolbarClickListener);
        changeBorderTab = findViewById(R.id.tv_change_border);
        changeBorderTab.setOnClickListener(toolbarClickListener);
        changeRatioTab = findViewById(R.id.tv_change_ratio);
        changeRatioTab.setOnClickListener(toolbarClickListener);
        colorTab = findViewById(R.id.tv_color);
        colorTab.setOnClickListener(toolbarClickListener);
        radianTab = findViewById(R.id.tv_radian);
        radianTab.setOnClickListener(toolbarClickListener);
        blurTab = findViewById(R.id.tv_blur);
        blurTab.setOnClickListener(toolbarClickListener);

        PuzzleListAdapter puzzleListAdapter = new PuzzleListAdapter();
        puzzleListRecycler = findViewById(R.id.puzzleList);
        puzzleListRecycler.setLayoutManager(new LinearLayoutManager(OLBC_PuzzleViewActivity.this, LinearLayoutManager.HORIZONTAL, false));
        puzzleListRecycler.setAdapter(puzzleListAdapter);
        puzzleListAdapter.setData(LayoutPool.getLayouts(imagePaths.size()), null);
        puzzleListAdapter.setListener(this);
        RadioLayoutAdapter radioLayoutAdapter = new RadioLayoutAdapter(true);
        radioLayoutAdapter.setListener(this);
        radioLayoutRecycler = findViewById(R.id.radioLayout);
        radioLayoutRecycler.setLayoutManager(new LinearLayoutManager(OLBC_PuzzleViewActivity.this, LinearLayoutManager.HORIZONTAL, false));
        radioLayoutRecycler.setAdapter(radioLayoutAdapter);

        textControlLayout = findViewById(R.id.textControl);
        addTextButton = findViewById(R.id.addNewText);
        addTextButton.setVisibility(View.GONE);
        addTextButton.setOnClickListener(v -> onAddTextClick(v));

        stickerListLayout = findViewById(R.id.wrapStickerList);
        ViewPager vp = findViewById(R.id.sticker_viewpaper);
        stickerLayout = findViewById(R.id.stickerLayout);
        stickerAlphaSeekBar = findViewById(R.id.stickerAlpha);
        stickerAlphaSeekBar.setVisibility(View.GONE);
        stickerAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker current = puzzleView.getCurrentSticker();
                if (current != null) {
                    current.setAlpha(progress);
                }
            }
        });

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(v -> onSaveClick(v));

        addStickerButton = findViewById(R.id.addNewSticker);
        addStickerButton.setVisibility(View.GONE);
        addStickerButton.setOnClickListener(v -> onAddStickerClick(v));

        // Six icons for the selected sticker, each pairing a drawable, a position value passed to
        // StickerIcon and a tag with the event run when that icon is touched. setIcons receives
        // them in the order listed on the call.
        final StickerIcon removeIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0, "REMOVE");
        removeIcon.setIconEvent(new RemoveIconEvent());
        final StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_ic_scale_black_18dp),
                3, "ZOOM");
        zoomIcon.setIconEvent(new ScaleIconEvent());
        final StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_sticker_ic_flip_black_18dp),
                1, "FLIP");
        flipIcon.setIconEvent(new FlipIconEvent());
        final StickerIcon rotateIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_rotate_black_18dp)
                , 3, "ROTATE");
        rotateIcon.setIconEvent(new ScaleIconEvent());
        final StickerIcon editIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_edit_black_18dp)
                , 1, "EDIT");
        editIcon.setIconEvent(new EditIconEvent());
        final StickerIcon alignHorizontallyIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_center_black_18dp),
                2, "ALIGN_HORIZONTALLY");
        alignHorizontallyIcon.setIconEvent(new AlignIconEvent());
        puzzleView.setIcons(Arrays.asList(removeIcon, zoomIcon, flipIcon, editIcon, rotateIcon, alignHorizontallyIcon));
        puzzleView.setStickerEnabled(true);
        puzzleView.setStickerListener(stickerListener);

        /* Sticker Tab */
        vp.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view.equals(object);
            }

            // Thirteen pages, one per sticker set; this count has to match the switch cases in
            // instantiateItem, since any position beyond them would show an empty grid.
            @Override
            public int getCount() {
                return 13;
            }

            // Each page is inflated without a parent and added to the container by hand, and
            // destroyItem later removes that same view, which isViewFromObject matches by
            // equality. Every sticker list calls back into onImageSelected through this activity.
            @Override
            public Object instantiateItem(ViewGroup view, int position) {
                LayoutInflater inflater = LayoutInflater.from(getBaseContext());
                View v = inflater.inflate(R.layout.sticker_items, null, false);
                RecyclerView rv = v.findViewById(R.id.rv);
                rv.setHasFixedSize(true);
                rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                switch (position) {
                    case 0:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet0(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 1:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet1(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 2:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet2(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 3:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet3(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 4:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet4(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 5:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet5(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 6:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet6(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 7:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet7(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 8:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet8(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 9:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet9(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 10:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet10(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 11:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet11(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    case 12:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(),
                                FilterProvider.getStickerSet12(), screenWidth, OLBC_PuzzleViewActivity.this));
                        break;
                    default:
                        break;
                }
                view.addView(v);
                return v;
            }
        });
        // Tab strip bound to the same pager through TabAdapter, so tapping a tab and swiping a
        // page keep each other in step.
        RecyclerTabLayout tab_layout = findViewById(R.id.recycler_tab_layout);
        tab_layout.setUpWithAdapter(new TabAdapter(vp, getApplicationContext()));
        tab_layout.setPositionThreshold(0.5f);
        tab_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_grey_more));
        changeBackgroundLayout = findViewById(R.id.changeBackgroundLayout);
        puzzleContainerLayout = findViewById(R.id.puzzle_layout);

        /* Hide all views */
        changeLayoutLayout.setAlpha(0);
        stickerLayout.setAlpha(0);
        textControlLayout.setAlpha(0);
        filterLayout.setAlpha(0);
        changeBackgroundLayout.setAlpha(0);
        pieceControlRecycler.setAlpha(0);
        // Panels start transparent while still in their laid-out place. slideDownPanels is posted
        // because slideDown moves each view by its height, which is zero before layout; one second
        // later showPanelsAlpha makes them opaque again, by then moved out of sight below.
        puzzleContainerLayout.post(() -> slideDownPanels());
        new Handler().postDelayed(() ->  showPanelsAlpha(), 1000);
        // The rotation offset stored in preferences is reset so onRotationChanged starts adding
        // from 0 for this screen.
        PrefsHelper.setRotationOffset(getApplicationContext(), 0);
        orientationHelper = new OrientationListener(this);
        orientationHelper.setListener(angle -> onRotationChanged(angle));

        // Clears the not-touchable flag and hides the loading view, so the screen starts usable.
        setLoading(false);

        /************ Begin background block ************/
        backgroundOption = new BackgroundAdapter.BackgroundOption(Color.parseColor("#ffffff"), "", true);
        // Three background lists share this activity as listener: plain colors, the same adapter
        // built with true for the radian tab, and backgroundRecycler, whose adapter is set only by
        // showBlurPanel from the current piece drawables.
        colorRecycler = findViewById(R.id.colorList);
        colorRecycler.setLayoutManager(new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setAdapter(new BackgroundAdapter(getApplicationContext(), this));
        radianRecycler = findViewById(R.id.radianList);
        radianRecycler.setLayoutManager(new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        radianRecycler.setHasFixedSize(true);
        radianRecycler.setAdapter(new BackgroundAdapter(getApplicationContext(), this, true));
        backgroundRecycler = findViewById(R.id.backgroundList);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        backgroundRecycler.setHasFixedSize(true);
        /************ End background block ************/

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The puzzle view starts square at the full display width, matching the 1:1 ratio set just
        // below, which is also stored as the aspectRatio snapshot.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) puzzleView.getLayoutParams();
        params.width = size.x;
        params.height = size.x;
        puzzleView.setLayoutParams(params);

        aspectRatio = new AspectRatio(1, 1);
        puzzleView.setAspectRatio(new AspectRatio(1, 1));
        editMode = EditMode.NONE;

        CGENativeLibrary.setLoadImageCallback(cgeCallback, null);
        instance = this;
    }

    public static OLBC_PuzzleViewActivity getInstance() {
        return instance;
    }

    /**
     * Swaps the tools bar for the per-piece controls and lifts them 10 dp from the bottom;
     * onPieceUnselected and the PIECE branch of onBackPressed set that margin back to 0.
     */
    private void onPieceSelected(PuzzlePiece piece, int pos) {
        slideDown(toolsRecycler);
        slideUp(pieceControlRecycler);
        hideSaveControl();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
        params.bottomMargin = ViewUtils.dpToPx(getApplicationContext(), 10);
        pieceControlRecycler.setLayoutParams(params);
        editMode = EditMode.PIECE;
    }

    private void onPieceUnselected() {
        slideDown(pieceControlRecycler);
        slideUp(toolsRecycler);
        showSaveControl();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
        params.bottomMargin = 0;
        pieceControlRecycler.setLayoutParams(params);
        editMode = EditMode.NONE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            puzzleView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetPieceLayout() {
        loadPieceBitmaps();
    }

    /**
     * Moves every tool panel out of sight below; only slideUp in onEditModeSet brings one back.
     */
    private void slideDownPanels() {
        slideDown(changeLayoutLayout);
        slideDown(stickerLayout);
        slideDown(textControlLayout);
        slideDown(changeBackgroundLayout);
        slideDown(filterLayout);
        slideDown(pieceControlRecycler);
    }

    private void showPanelsAlpha() {
        changeLayoutLayout.setAlpha(1);
        stickerLayout.setAlpha(1);
        textControlLayout.setAlpha(1);
        filterLayout.setAlpha(1);
        changeBackgroundLayout.setAlpha(1);
        pieceControlRecycler.setAlpha(1);
    }

    /**
     * A picked sticker image becomes a DrawableSticker on the collage. The list slides away so the
     * sticker can be placed, and the add button brings the list back.
     */
    @Override
    public void onImageSelected(Bitmap bitmap) {
        puzzleView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(stickerListLayout);
        addStickerButton.setVisibility(View.VISIBLE);
    }

    /**
     * The orientation listener runs only while the activity is in the foreground, started and
     * stopped in matching lifecycle calls.
     */
    @Override
    public void onPause() {
        super.onPause();
        orientationHelper.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationHelper.start();
    }

    /**
     * editMode is set to null before the ad so any back press from here on leaves through the
     * default handler; finish runs once the ad reports completion.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        editMode = null;
        AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
            @Override
            public void onComplete() {
                finish();
            }
        }, AdManager.mainClickCount);
    }

    /**
     * Sizes the puzzle view through computePuzzleSize and then centres it in its wrapper. Fresh
     * LayoutParams carry no constraints, so all four sides are connected again; the ConstraintSet
     * clones the wrapper after the new params are set, then applyTo writes the constraints back.
     */
    @Override
    public void applyAspectRatio(AspectRatio newRatio) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int[] wh = computePuzzleSize(newRatio, size);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(wh[0], wh[1]);
        puzzleView.setLayoutParams(params);
        // replace puzzle view size constraints
        ConstraintSet set = new ConstraintSet();
        set.clone(puzzleWrapLayout);
        set.connect(puzzleView.getId(), ConstraintSet.TOP, puzzleWrapLayout.getId(), ConstraintSet.TOP, 0);
        set.connect(puzzleView.getId(), ConstraintSet.LEFT, puzzleWrapLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(puzzleView.getId(), ConstraintSet.BOTTOM, puzzleWrapLayout.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(puzzleView.getId(), ConstraintSet.RIGHT, puzzleWrapLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(puzzleWrapLayout);
        puzzleView.setAspectRatio(newRatio);
    }

    /**
     * Asks Picasso for at most as many photos as the layout has pieces and fills the pieces once
     * the last request has called back. A failed photo still calls back, as a blank, so the count
     * is always reached when every load ends.
     */
    public void loadPieceBitmaps() {
        // Takes the smaller of photo count and piece count; for example 5 photos in a 4-piece
        // layout load 4, while 2 photos in a 4-piece layout load 2.
        int bitmapCount = this.imagePaths.size() > this.puzzleLayout.getPieceCount() ?
                this.puzzleLayout.getPieceCount() : this.imagePaths.size();

        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < bitmapCount; i++) {
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    // Shrinks the bitmap so neither side exceeds screenWidth. With screenWidth
                    // 1080, a 2160 by 1620 bitmap gives ratio 2 and becomes 1080 by 810; the 1x1
                    // blank from onBitmapFailed gives a tiny ratio and passes unchanged.
                    float bWidth = bitmap.getWidth();
                    float bHeight = bitmap.getHeight();
                    float ratio = Math.max(bWidth / screenWidth, bHeight / screenWidth);
                    if (ratio > 1) {
                        bWidth = bWidth / ratio;
                        bHeight = bHeight / ratio;
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) bWidth, (int) bHeight, false);
                    }

                    bitmaps.add(bitmap);
                    // Pieces are filled when the list reaches the expected count, in the order the
                    // loads finished. With fewer photos than pieces, 2 bitmaps over 4 pieces are
                    // added as indices 0, 1, 0, 1; otherwise the list is set as a whole.
                    if (bitmaps.size() == bitmapCount) {

                        if (OLBC_PuzzleViewActivity.this.imagePaths.size() < OLBC_PuzzleViewActivity.this.puzzleLayout.getPieceCount()) {
                            // repeat the loaded bitmaps over the remaining pieces
                            for (int i = 0; i < OLBC_PuzzleViewActivity.this.puzzleLayout.getPieceCount(); ++i) {
                                OLBC_PuzzleViewActivity.this.puzzleView.addPieceBitmap(bitmaps.get(i % bitmaps.size()));
                            }
                        } else {
                            OLBC_PuzzleViewActivity.this.puzzleView.setPieceBitmaps(bitmaps);
                        }

                    }
                    // Keeps each target referenced from the activity while its load is
                    // outstanding. A target is removed here once its load has ended.
                    pendingLoads.remove(this);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // A photo that fails to load still counts, as a blank piece, so the others show.
                    Bitmap blank = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                    blank.eraseColor(Color.WHITE);
                    onBitmapLoaded(blank, null);
                }

                @Override
                public void onPrepareLoad(Drawable placeholder) {
                }
            };

            // Each photo is decoded to fit a screenWidth square, centred inside, in RGB_565, which
            // uses two bytes per pixel. The target is added to pendingLoads after into() starts
            // the request.
            RequestCreator buildRequest = Picasso.get().load("file:///" + this.imagePaths.get(i));
            buildRequest.resize(screenWidth, screenWidth);
            buildRequest.centerInside();
            buildRequest.config(Bitmap.Config.RGB_565);
            buildRequest.into(target);
            this.pendingLoads.add(target);
        }

    }

    /**
     * Opens a blank text editor; confirming adds a new TextSticker. Cancelling with no stickers on
     * the collage calls onBackPressed, which takes the TEXT branch and leaves the tool, so an
     * empty text tool does not stay open.
     */
    public final void openStickerEditor() {
        stickerEditor = StickerEditorFragment.create(this);
        stickerEditorListener = new StickerEditorFragment.Listener() {
            @Override
            public void onStickerConfirmed(final StickerData data) {
                puzzleView.addSticker(new TextSticker(getApplicationContext(), data));
            }

            @Override
            public void onStickerCanceled() {
                if (puzzleView.getStickers().isEmpty()) {
                    onBackPressed();
                }
            }
        };
        stickerEditor.setListener(stickerEditorListener);
    }

    /**
     * Returns width then height for the puzzle view, bounded by the wrapper height and the window
     * width. With r as getRatio(), wrapper height 1000 and window width 1080: a landscape r of 1.5
     * first gives 1500, too wide, so the result is 1080 by 720.
     */
    public final int[] computePuzzleSize(AspectRatio newRatio, Point windowSize) {
        int maxHeight = puzzleWrapLayout.getHeight();
        if (newRatio.getWidth() > newRatio.getHeight()) {

            int newHeight = (int) (maxHeight * newRatio.getRatio());
            if (newHeight < windowSize.x) {
                return new int[]{newHeight, maxHeight};
            } else {
                int newWidth = windowSize.x;
                return new int[]{newWidth, (int) (newWidth / newRatio.getRatio())};
            }

        } else {
            int newWidth = (int) (windowSize.x / newRatio.getRatio());
            if (newWidth <= maxHeight) {
                return new int[]{windowSize.x, newWidth};
            } else {
                int newHeight = maxHeight;
                return new int[]{(int) (newHeight * newRatio.getRatio()), newHeight};
            }
        }
    }


    /**
     * Puts a bitmap from a picker callback onto the view through setSourceBitmap, with an empty
     * second argument.
     */
    @Override
    public void onPuzzleBitmapSet(Bitmap bitmap) {
        puzzleView.setSourceBitmap(bitmap, "");
    }

    /* Animation */
    public void slideDown(View view) {
        // Animates translationY from 0 to the view's current height, moving it down by its own
        // height; a view whose height is still 0 does not move.
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()).start();
    }

    public void slideUp(View view) {
        // Starts one full height lower and animates back to 0, so it also shows a panel that was
        // never slid down.
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
    }

    /**
     * Handles the per-piece controls. FILTER first builds thumbnails of the selected piece in
     * ExtractPieceThumbnailsTask, which then opens PieceEditDialog; SHARE passes the piece's
     * bitmap to ShareDialog; REPLACE opens the image picker for a single photo without camera or
     * GIFs.
     */
    @Override
    public void onPieceToolSelected(EditMode tool) {
        switch (tool) {
            case FILTER:
                new ExtractPieceThumbnailsTask().execute();
                break;
            case SHARE:
                ShareDialog.show(this, this, ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap());
                break;
            case ROTATE:
                puzzleView.rotate(90f);
                break;
            case H_FLIP:
                puzzleView.flipHorizontal();
                break;
            case V_FLIP:
                puzzleView.flipVertical();
                break;
            case REPLACE: {
                ImagePicker.Builder builder = ImagePicker.builder();
                builder.setPhotoCount(1);
                builder.setShowCamera(false);
                builder.setShowGif(false);
                builder.setPreviewEnabled(true);
                builder.start(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Enters a tool. The layout, border and ratio modes take the same snapshot and differ only in
     * which tab opens first. Each branch hides the save control, slides its panel up and the tools
     * bar down, and shows an interstitial counted with innerClickCount.
     */
    @Override
    public void onEditModeSet(EditMode mode) {
        editMode = mode;
        switch (mode) {
            // The lists are scrolled to the start and their selection cleared to -1, so no
            // template or ratio appears chosen before the user picks one. constrainPanelBelow then
            // fits the puzzle between the ads and this panel.
            case LAYOUT:
                this.puzzleLayout = this.puzzleView.getPuzzleLayout();
                this.aspectRatio = this.puzzleView.getAspectRatio();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleListRecycler.scrollToPosition(0);
                ((PuzzleListAdapter) puzzleListRecycler.getAdapter()).setSelectedPosition(-1);
                puzzleListRecycler.getAdapter().notifyDataSetChanged();
                radioLayoutRecycler.scrollToPosition(0);
                ((RadioLayoutAdapter) radioLayoutRecycler.getAdapter()).setSelectedPosition(-1);
                radioLayoutRecycler.getAdapter().notifyDataSetChanged();
                showLayoutPanel();
                hideSaveControl();
                slideUp(changeLayoutLayout);
                slideDown(toolsRecycler);
                constrainPanelBelow(changeLayoutLayout);
                puzzleView.setInteractive(false);
                puzzleView.setTouchEnable(false);
                AdManager.getInstance().showInterstitial(OLBC_PuzzleViewActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {}
                }, AdManager.innerClickCount);
                break;
            case BORDER:
                this.puzzleLayout = this.puzzleView.getPuzzleLayout();
                this.aspectRatio = this.puzzleView.getAspectRatio();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleListRecycler.scrollToPosition(0);
                ((PuzzleListAdapter) puzzleListRecycler.getAdapter()).setSelectedPosition(-1);
                puzzleListRecycler.getAdapter().notifyDataSetChanged();
                radioLayoutRecycler.scrollToPosition(0);
                ((RadioLayoutAdapter) radioLayoutRecycler.getAdapter()).setSelectedPosition(-1);
                radioLayoutRecycler.getAdapter().notifyDataSetChanged();
                showBorderPanel();
                hideSaveControl();
                slideUp(changeLayoutLayout);
                slideDown(toolsRecycler);
                constrainPanelBelow(changeLayoutLayout);
                puzzleView.setInteractive(false);
                puzzleView.setTouchEnable(false);
                AdManager.getInstance().showInterstitial(OLBC_PuzzleViewActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {}
                }, AdManager.innerClickCount);
                break;
            case RATIO:
                this.puzzleLayout = this.puzzleView.getPuzzleLayout();
                this.aspectRatio = this.puzzleView.getAspectRatio();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleListRecycler.scrollToPosition(0);
                ((PuzzleListAdapter) puzzleListRecycler.getAdapter()).setSelectedPosition(-1);
                puzzleListRecycler.getAdapter().notifyDataSetChanged();
                radioLayoutRecycler.scrollToPosition(0);
                ((RadioLayoutAdapter) radioLayoutRecycler.getAdapter()).setSelectedPosition(-1);
                radioLayoutRecycler.getAdapter().notifyDataSetChanged();
                showRatioPanel();
                hideSaveControl();
                slideUp(changeLayoutLayout);
                slideDown(toolsRecycler);
                constrainPanelBelow(changeLayoutLayout);
                puzzleView.setInteractive(false);
                puzzleView.setTouchEnable(false);
                AdManager.getInstance().showInterstitial(OLBC_PuzzleViewActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {}
                }, AdManager.innerClickCount);
                break;
            // Stickers turn off PuzzleView touch and interaction while the sticker panel is open;
            // the sticker save button and onBackPressed turn them back on.
            case STICKER:
                puzzleView.setTouchEnable(false);
                hideSaveControl();
                slideDown(toolsRecycler);
                slideUp(stickerLayout);
                puzzleView.setInteractive(false);
                puzzleView.setTouchEnable(false);
                AdManager.getInstance().showInterstitial(OLBC_PuzzleViewActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {}
                }, AdManager.innerClickCount);
                break;
            // Piece drawables are recorded only while the list is empty, so later visits reuse the
            // first recording. FilterThumbnailsTask also slides the panels and disables touch
            // again when it finishes.
            case FILTER:
                if (originalPieceDrawables.isEmpty()) {
                    for (PuzzlePiece piece : puzzleView.getPuzzlePieces()) {
                        originalPieceDrawables.add(piece.getDrawable());
                    }
                }
                new FilterThumbnailsTask().execute();
                slideDown(toolsRecycler);
                slideUp(filterLayout);
                hideSaveControl();
                AdManager.getInstance().showInterstitial(OLBC_PuzzleViewActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {}
                }, AdManager.innerClickCount);
                break;
            // Opens a blank text editor straight away and shows the add-text button for more text;
            // the panel is left through its save button or onBackPressed.
            case TEXT:
                puzzleView.setTouchEnable(false);
                hideSaveControl();
                puzzleView.setInteractive(false);
                openStickerEditor();
                slideDown(toolsRecycler);
                slideUp(textControlLayout);
                addTextButton.setVisibility(View.VISIBLE);
                AdManager.getInstance().showInterstitial(OLBC_PuzzleViewActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {}
                }, AdManager.innerClickCount);
                break;
            // The background on screen is recorded so onBackPressed can restore it. Mode 0 is read
            // as a color; mode 2, or any remaining ColorDrawable, is kept as a blurred drawable; a
            // GradientDrawable is kept as a plain drawable. Any other background leaves
            // backgroundOption as it was.
            case BACKGROUND:
                AdManager.getInstance().showInterstitial(OLBC_PuzzleViewActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {}
                }, AdManager.innerClickCount);
                puzzleView.setInteractive(false);
                puzzleView.setTouchEnable(false);
                hideSaveControl();
                showColorPanel();
                slideDown(toolsRecycler);
                slideUp(changeBackgroundLayout);
                constrainPanelBelow(changeBackgroundLayout);
                // remember the current background
                if (puzzleView.getBackgroundResourceMode() == 0) {
                    backgroundOption.isColor = true;
                    backgroundOption.isBlurred = false;
                    backgroundOption.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                } else if (puzzleView.getBackgroundResourceMode() == 2 ||
                        puzzleView.getBackground() instanceof ColorDrawable) {
                    backgroundOption.isBlurred = true;
                    backgroundOption.isColor = false;
                    backgroundOption.drawable = puzzleView.getBackground();
                } else if (puzzleView.getBackground() instanceof GradientDrawable) {
                    backgroundOption.isBlurred = false;
                    backgroundOption.isColor = false;
                    backgroundOption.drawable = puzzleView.getBackground();
                }
                break;
        }
    }

    @Override
    public void onBitmapPicked(Bitmap bmp) {
        puzzleView.setSourceBitmap(bmp, "");
    }

    /**
     * Builds a fresh layout from the chosen template's info and swaps it in, so the adapter's own
     * template object is never installed on the view.
     */
    @Override
    public void onPuzzleLayoutSelected(PuzzleLayout layout, int position) {
        PuzzleLayout newLayout = LayoutFactory.createLayout(layout.generateInfo());
        layout.setRadian(puzzleView.getPieceRadian());
        layout.setPadding(puzzleView.getPiecePadding());
        puzzleView.replacePuzzleLayout(newLayout);
    }

    /**
     * Loads a photo file off the UI thread through LoadImageTask and puts the result on the view.
     */
    public void loadImageFile(String path) {
        new LoadImageTask().execute(path);
    }

    /**
     * Offers the current piece photos as blur backgrounds, so the adapter is built fresh on every
     * visit to match the pieces on screen. The selection is cleared, this tab is highlighted, and
     * the other two lists and tabs are hidden and greyed.
     */
    public void showBlurPanel() {
        ArrayList<Drawable> drawables = new ArrayList<>();
        for (PuzzlePiece piece : puzzleView.getPuzzlePieces()) {
            drawables.add(piece.getDrawable());
        }
        BackgroundAdapter blurAdapter = new BackgroundAdapter(getApplicationContext(), this, drawables);
        blurAdapter.setSelectedPosition(-1);
        backgroundRecycler.setAdapter(blurAdapter);
        backgroundRecycler.setVisibility(View.VISIBLE);
        blurTab.setBackgroundResource(R.drawable.border_bottom);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        radianRecycler.setVisibility(View.GONE);
        radianTab.setBackgroundResource(0);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        colorRecycler.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * Shows the color list from its first entry with no selection and greys the radian and blur
     * tabs, so exactly one of the three background lists is visible.
     */
    public void showColorPanel() {
        colorRecycler.setVisibility(View.VISIBLE);
        colorTab.setBackgroundResource(R.drawable.border_bottom);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        colorRecycler.scrollToPosition(0);
        ((BackgroundAdapter) colorRecycler.getAdapter()).setSelectedPosition(-1);
        colorRecycler.getAdapter().notifyDataSetChanged();
        radianRecycler.setVisibility(View.GONE);
        radianTab.setBackgroundResource(0);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        backgroundRecycler.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * Shows the radian list from its first entry with no selection and hides the color and blur
     * lists.
     */
    public void showRadianPanel() {
        radianRecycler.setVisibility(View.VISIBLE);
        radianTab.setBackgroundResource(R.drawable.border_bottom);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        radianRecycler.scrollToPosition(0);
        ((BackgroundAdapter) radianRecycler.getAdapter()).setSelectedPosition(-1);
        radianRecycler.getAdapter().notifyDataSetChanged();
        colorRecycler.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        backgroundRecycler.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * Shows the border bars and sets them from the view, truncating floats: padding 6.7 becomes
     * progress 6. The layout and ratio lists and their tabs are hidden and greyed.
     */
    public void showBorderPanel() {
        changeBorderLayout.setVisibility(View.VISIBLE);
        changeBorderTab.setBackgroundResource(R.drawable.border_bottom);
        changeBorderTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        puzzleListRecycler.setVisibility(View.GONE);
        changeLayoutTab.setBackgroundResource(0);
        changeLayoutTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        radioLayoutRecycler.setVisibility(View.GONE);
        changeRatioTab.setBackgroundResource(0);
        changeRatioTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        borderRadiusSeekBar.setProgress((int) puzzleView.getPieceRadian());
        borderSeekBar.setProgress((int) puzzleView.getPiecePadding());
    }

    /**
     * Shows the template list and hides the border bars and ratio list, greying their tabs.
     */
    public void showLayoutPanel() {
        puzzleListRecycler.setVisibility(View.VISIBLE);
        changeLayoutTab.setBackgroundResource(R.drawable.border_bottom);
        changeLayoutTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        changeBorderLayout.setVisibility(View.GONE);
        changeBorderTab.setBackgroundResource(0);
        changeBorderTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        radioLayoutRecycler.setVisibility(View.GONE);
        changeRatioTab.setBackgroundResource(0);
        changeRatioTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * Shows the ratio list and hides the template list and border bars, greying their tabs.
     */
    public void showRatioPanel() {
        radioLayoutRecycler.setVisibility(View.VISIBLE);
        changeRatioTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        changeRatioTab.setBackgroundResource(R.drawable.border_bottom);
        puzzleListRecycler.setVisibility(View.GONE);
        changeLayoutTab.setBackgroundResource(0);
        changeLayoutTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        changeBorderLayout.setVisibility(View.GONE);
        changeBorderTab.setBackgroundResource(0);
        changeBorderTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * A negative angle stores its size as the counter offset. Otherwise, with an editor open, the
     * editor turns by the stored offset plus the angle, and that sum is stored: from 0, angle 90
     * gives rotation 90 and offset 90, and a second 90 gives 180.
     */
    private void onRotationChanged(int angle) {
        if (angle < 0) {
            PrefsHelper.setCounterRotationOffset(getApplicationContext(), -angle);
        } else if (stickerEditor != null) {
            stickerEditor.setRotation(PrefsHelper.getRotationOffset(getApplicationContext()) + angle);
            PrefsHelper.setRotationOffset(getApplicationContext(), angle + PrefsHelper.getRotationOffset(getApplicationContext()));
        }
    }

    /**
     * While loading, the window takes no touches, so no tool can start a second task over the
     * first; every task's onPreExecute turns this on and its onPostExecute turns it off.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the puzzle wrapper between the ads container and the tools bar, undoing
     * constrainPanelBelow when a tool panel closes.
     */
    public void resetPuzzleConstraints() {
        ConstraintSet set = new ConstraintSet();
        set.clone(puzzleContainerLayout);
        set.connect(puzzleWrapLayout.getId(), ConstraintSet.TOP, adsContainer.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(puzzleWrapLayout.getId(), ConstraintSet.LEFT, puzzleContainerLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(puzzleWrapLayout.getId(), ConstraintSet.BOTTOM, toolsRecycler.getId(), ConstraintSet.TOP, 0);
        set.connect(puzzleWrapLayout.getId(), ConstraintSet.RIGHT, puzzleContainerLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(puzzleContainerLayout);
    }

    /** Constrains the puzzle wrapper between the ads container and the given panel view */
    public final void constrainPanelBelow(View panelView) {
        ConstraintSet set = new ConstraintSet();
        set.clone(puzzleContainerLayout);
        set.connect(puzzleWrapLayout.getId(), ConstraintSet.TOP, adsContainer.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(puzzleWrapLayout.getId(), ConstraintSet.LEFT, puzzleContainerLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(puzzleWrapLayout.getId(), ConstraintSet.BOTTOM, panelView.getId(), ConstraintSet.TOP, 0);
        set.connect(puzzleWrapLayout.getId(), ConstraintSet.RIGHT, puzzleContainerLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(puzzleContainerLayout);
    }

    public void showSaveControl() {
        saveControlLayout.setVisibility(View.VISIBLE);
    }

    public void hideSaveControl() {
        saveControlLayout.setVisibility(View.GONE);
    }

    /**
     * A color is applied at once with mode 0. A drawable sets mode 2 straight away and is blurred
     * in the background with the loading view up, then set when done. Otherwise option.value is
     * used as a background resource, with mode 1.
     */
    @Override
    public void onBackgroundSelected(BackgroundAdapter.BackgroundOption option) {
        if (option.isColor) {
            puzzleView.setBackgroundColor(option.value);
            puzzleView.setBackgroundResourceMode(0);
        } else {
            if (option.drawable != null) {
                puzzleView.setBackgroundResourceMode(2);
                // blur the image to use as background
                new AsyncTask<Void, Bitmap, Bitmap>() {
                    @Override
                    public void onPreExecute() {
                        setLoading(true);
                    }

                    @Override
                    public Bitmap doInBackground(Void... voids) {
                        return BitmapUtils.blur(((BitmapDrawable) option.drawable).getBitmap(), 5.0f);
                    }

                    @Override
                    public void onPostExecute(Bitmap blurred) {
                        setLoading(false);
                        puzzleView.setBackground(new BitmapDrawable(getResources(), blurred));
                    }
                }.execute();
            } else {
                puzzleView.setBackgroundResource(option.value);
                puzzleView.setBackgroundResourceMode(1);
            }
        }
    }

    /**
     * Every call starts a new ApplyFilterTask, which filters the original piece drawables with the
     * given filter path.
     */
    @Override
    public void applyFilter(String filterPath) {
        new ApplyFilterTask().execute(filterPath);
    }

    /**
     * On success, repeats the capture-and-save path of onSaveClick with a fresh capture of the
     * view.
     */
    @Override
    public void onSaveResult(boolean success, String sharePath) {
        if (success) {
            Bitmap captured = ImageSaver.captureView(puzzleView, 1920);
            Bitmap stickerLayer = puzzleView.getStickerLayer();
            new SaveAndShareTask().execute(captured, stickerLayer);
        }
    }

    /**
     * Undoes the current tool and returns to NONE. Exceptions from any branch are printed and
     * swallowed, so a failed restore leaves the screen as it is rather than closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (editMode == null) {
            super.onBackPressed();
            return;
        }
        try {
            switch (editMode) {
                case LAYOUT:
                case BORDER:
                case RATIO:
                    // Restores the snapshot: the saved layout first, then padding and radian on
                    // top of it, then the ratio and view size through applyAspectRatio.
                    slideDown(changeLayoutLayout);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    resetPuzzleConstraints();
                    puzzleView.replacePuzzleLayout(puzzleLayout);
                    puzzleView.setPiecePadding(savedPadding);
                    puzzleView.setPieceRadian(savedRadian);
                    editMode = EditMode.NONE;
                    this.applyAspectRatio(aspectRatio);
                    this.puzzleView.setAspectRatio(this.aspectRatio);
                    puzzleView.setInteractive(true);
                    puzzleView.setTouchEnable(true);
                    break;
                // With stickers placed and the add button showing, back clears every sticker and
                // leaves the tool. With stickers but the list open, back only closes the list.
                // With no stickers, it leaves the tool without re-enabling touch.
                case STICKER:
                    if (puzzleView.getStickers().size() > 0) {
                        if (addStickerButton.getVisibility() == View.VISIBLE) {
                            puzzleView.getStickers().clear();
                            addStickerButton.setVisibility(View.GONE);
                            puzzleView.setHandlingSticker(null);
                            slideUp(stickerListLayout);
                            slideDown(stickerLayout);
                            slideUp(toolsRecycler);
                            puzzleView.setInteractive(true);
                            puzzleView.setTouchEnable(true);
                            editMode = EditMode.NONE;
                        } else {
                            slideDown(stickerListLayout);
                            addStickerButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        slideUp(stickerListLayout);
                        slideDown(stickerLayout);
                        addStickerButton.setVisibility(View.GONE);
                        puzzleView.setHandlingSticker(null);
                        slideUp(toolsRecycler);
                        puzzleView.setInteractive(true);
                        editMode = EditMode.NONE;
                    }
                    showSaveControl();
                    break;
                // Restores backgroundOption: a color, a blurred drawable, or a plain drawable,
                // falling back to option.value as a resource when no drawable was kept.
                case BACKGROUND:
                    slideUp(toolsRecycler);
                    slideDown(changeBackgroundLayout);
                    puzzleView.setInteractive(true);
                    puzzleView.setTouchEnable(true);
                    if (backgroundOption.isColor) {
                        puzzleView.setBackgroundResourceMode(0);
                        puzzleView.setBackgroundColor(backgroundOption.value);
                    } else if (backgroundOption.isBlurred) {
                        puzzleView.setBackgroundResourceMode(2);
                        puzzleView.setBackground(backgroundOption.drawable);
                    } else {
                        puzzleView.setBackgroundResourceMode(1);
                        if (backgroundOption.drawable != null) {
                            puzzleView.setBackground(backgroundOption.drawable);
                        } else {
                            puzzleView.setBackgroundResource(backgroundOption.value);
                        }
                    }
                    showSaveControl();
                    resetPuzzleConstraints();
                    editMode = EditMode.NONE;
                    break;
                // In the plain collage view, back asks whether to discard the collage before
                // anything is closed.
                case NONE:
                    confirmDiscard();
                    break;
                // Clears every sticker, including any added in other tools, then hides the text
                // panel and returns to the tools bar.
                case TEXT:
                    if (!puzzleView.getStickers().isEmpty()) {
                        puzzleView.getStickers().clear();
                        puzzleView.setHandlingSticker(null);
                    }
                    slideDown(textControlLayout);
                    addTextButton.setVisibility(View.GONE);
                    puzzleView.setHandlingSticker(null);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    puzzleView.setInteractive(true);
                    editMode = EditMode.NONE;
                    puzzleView.setTouchEnable(true);
                    break;
                // Clears both the current and previous handling piece so no piece stays
                // highlighted after the controls close.
                case PIECE:
                    slideDown(pieceControlRecycler);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
                    params.bottomMargin = 0;
                    pieceControlRecycler.setLayoutParams(params);
                    editMode = EditMode.NONE;
                    puzzleView.setHandlingPiece(null);
                    puzzleView.setPreviousHandlingPiece(null);
                    puzzleView.invalidate();
                    editMode = EditMode.NONE;
                    break;
                // Puts back the drawables recorded when the filter tool was first entered, by
                // index over that recorded list.
                case FILTER:
                    slideUp(toolsRecycler);
                    slideDown(filterLayout);
                    puzzleView.setInteractive(true);
                    puzzleView.setTouchEnable(true);
                    // restore the original piece drawables
                    for (int i = 0; i < originalPieceDrawables.size(); ++i) {
                        puzzleView.getPuzzlePieces().get(i).setDrawable(originalPieceDrawables.get(i));
                    }
                    puzzleView.invalidate();
                    showSaveControl();
                    editMode = EditMode.NONE;
                    break;
                default:
                    super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discard goes through onDiscardConfirmed, which shows an ad before finishing; Cancel only
     * closes the dialog and leaves editMode at NONE.
     */
    public final void confirmDiscard() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_discard_title)
                .setPositiveButton(R.string.discard, (dialogx, which) -> onDiscardConfirmed(dialogx, which))
                .setNegativeButton("Cancel", (dialogx, which) -> dialogx.dismiss()).create();
        dialog.show();
    }

    /**
     * Decodes a photo file off the UI thread, turns it upright and caps its size. Any exception is
     * printed and null is returned, and onPostExecute passes that result to the view either way.
     */
    public class LoadImageTask extends AsyncTask<String, Bitmap, Bitmap> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... params) {
            try {
                Uri uri = Uri.fromFile(new File(params[0]));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // apply proper orientation to the picture
                ExifInterface exifReader;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    exifReader = new ExifInterface(in);
                }
                // The EXIF Orientation tag, 1 when the tag is absent, tells rotateBitmap how to
                // turn the decoded pixels upright.
                bitmap = ViewUtils.rotateBitmap(bitmap, exifReader.getAttributeInt("Orientation", 1));
                // scale down to at most 1280 pixels on the longer side
                int maxWidth = 1280;
                float bWidth = bitmap.getWidth();
                float bHeight = bitmap.getHeight();
                // A 4000 by 3000 photo gives ratio 3.125 and becomes 1280 by 960; an 800 by 600
                // photo gives 0.625 and is kept as is.
                float ratio = Math.max(bWidth / maxWidth, bHeight / maxWidth);
                if (ratio > 1) {
                    bWidth = bWidth / ratio;
                    bHeight = bHeight / ratio;
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) bWidth, (int) bHeight, false);
                }
                return bitmap;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            setLoading(false);
            puzzleView.setSourceBitmap(bitmap, "");
        }
    }

    /**
     * Builds filter previews from a 100 by 100 thumbnail of the first piece only.
     * BitmapUtils.split returns the list shown against BitmapUtils.FILTER_NAMES, so the two have
     * to stay in step.
     */
    public class FilterThumbnailsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        @SuppressLint("WrongThread")
        public Void doInBackground(Void... voids) {
            filterThumbnails.clear();
            filterThumbnails.addAll(BitmapUtils.split(ThumbnailUtils.extractThumbnail(
                    ((BitmapDrawable) puzzleView.getPuzzlePieces().get(0).getDrawable()).getBitmap(),100, 100)));
            return null;
        }

        @Override
        public void onPostExecute(Void b) {
            filterRecycler.setAdapter(new FilterThumbnailAdapter(filterThumbnails,
                    OLBC_PuzzleViewActivity.this, getApplicationContext(), Arrays.asList(BitmapUtils.FILTER_NAMES)));
            slideDown(toolsRecycler);
            slideUp(filterLayout);
            setLoading(false);
            puzzleView.setInteractive(false);
            puzzleView.setTouchEnable(false);
        }
    }

    /**
     * Builds the filter previews for the selected piece alone from a 100 by 100 thumbnail.
     */
    public class ExtractPieceThumbnailsTask extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        @SuppressLint("WrongThread")
        public List<Bitmap> doInBackground(Void... voids) {
            return BitmapUtils.split(
                    ThumbnailUtils.extractThumbnail(
                            ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap(),
                            100, 100));
        }

        @Override
        public void onPostExecute(List<Bitmap> pieceThumbnails) {
            setLoading(false);
            // The selection is checked again because the user may have unselected the piece while
            // the thumbnails were built; the dialog then gets the piece's full bitmap and the
            // previews.
            if (puzzleView.getHandlingPiece() != null) {
                PieceEditDialog.show(OLBC_PuzzleViewActivity.this, OLBC_PuzzleViewActivity.this,
                        ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap(), pieceThumbnails);
            }
        }
    }

    /**
     * Filters each recorded original in order; the results line up by index with the view's
     * pieces, so the recorded list has to match the current pieces.
     */
    public class ApplyFilterTask extends AsyncTask<String, List<Bitmap>, List<Bitmap>> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(String... params) {
            List<Bitmap> filtered = new ArrayList<>();
            for (Drawable drawable : originalPieceDrawables) {
                filtered.add(BitmapUtils.applyFilter(((BitmapDrawable) drawable).getBitmap(), params[0]));
            }
            return filtered;
        }

        @Override
        public void onPostExecute(List<Bitmap> filteredBitmaps) {
            // Each filtered bitmap is wrapped with anti-aliasing and bitmap filtering turned on,
            // so pieces stay smooth when scaled.
            for (int i = 0; i < filteredBitmaps.size(); ++i) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), filteredBitmaps.get(i));
                drawable.setAntiAlias(true);
                drawable.setFilterBitmap(true);
                puzzleView.getPuzzlePieces().get(i).setDrawable(drawable);
            }
            puzzleView.invalidate();
            setLoading(false);
        }
    }

    /**
     * Merges the collage and sticker captures into one image, saves it, asks the media scanner to
     * index the file, and opens the share screen with its path.
     */
    public class SaveAndShareTask extends AsyncTask<Bitmap, String, String> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public String doInBackground(Bitmap... bitmaps) {
            Bitmap puzzleBitmap = bitmaps[0];
            Bitmap stickerBitmap = bitmaps[1];
            // The result takes the collage capture's size, and the sticker layer is stretched over
            // that same rectangle, so the two line up even if their sizes differ.
            Bitmap result = Bitmap.createBitmap(puzzleBitmap.getWidth(),puzzleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(puzzleBitmap, null, new RectF(0, 0, puzzleBitmap.getWidth(),
                    puzzleBitmap.getHeight()), null);
            canvas.drawBitmap(stickerBitmap, null, new RectF(0, 0, puzzleBitmap.getWidth(),
                    puzzleBitmap.getHeight()), null);
            // The inputs are recycled as soon as they are drawn, so callers must not use the
            // captured bitmaps after starting this task.
            puzzleBitmap.recycle();
            stickerBitmap.recycle();
            File file = ImageSaver.saveBitmap(OLBC_PuzzleViewActivity.this, result);
            // A null file from ImageSaver, or a failure while scanning, yields null; the result
            // bitmap is recycled on every path.
            if (file == null) {
                return null;
            } else {
                try {
                    MediaScannerConnection.scanFile(OLBC_PuzzleViewActivity.this.getApplicationContext(),
                            new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(final String path, final Uri uri) {
                                }
                            });
                    result.recycle();
                    return file.getAbsolutePath();
                } catch (Exception e) {
                    result.recycle();
                    return null;
                } catch (Throwable th) {
                    result.recycle();
                    throw th;
                }
            }
        }

        /**
         * Always opens the share screen, passing the path under the extra "path"; that extra is
         * null when saving failed.
         */
        @Override
        public void onPostExecute(String sharePath) {
            setLoading(false);
            final Intent intent = new Intent(OLBC_PuzzleViewActivity.this, OLBC_SaveAndShareActivity.class);
            intent.putExtra("path", sharePath);
            startActivity(intent);
        }
    }
}
