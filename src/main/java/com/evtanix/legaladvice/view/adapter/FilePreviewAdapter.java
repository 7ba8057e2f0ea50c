/*
 * Previews attached files in two kinds of rows. Entries whose file_type is "IMG" become view type
 * 2 and are bound by PrePicHolder as 54dp rounded thumbnails loaded with Glide. All other entries
 * use the default type 0 and PreFileHolder, which shows the name without its extension, an "EXT |
 * size" line and an icon. fileStyle only changes the card background and width of file rows. The
 * delete icon in both holders calls the adapter's itemListener with that icon view and the bound
 * HxFile.
 */
package com.evtanix.legaladvice.view.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.file.path.FilePathResolver;
import com.evtanix.legaladvice.image.CookieUrlFactory;
import com.evtanix.legaladvice.image.GlideImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Locale;

/**
 * 文件预览适配器
 */
public final class FilePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Companion has no members. This is its only instance.
     */
    public static final Companion companion = new Companion(null);

    private final List<HxFile> files;
    private final int fileStyle;
    /**
     * The listener is read at click time, so it can be set or replaced after rows are bound.
     */
    private ItemClickListener<HxFile> itemListener;


    public FilePreviewAdapter(List<HxFile> files, int fileStyle) {
        this.files = files;
        this.fileStyle = fileStyle;
    }

    public final ItemClickListener<HxFile> getItemListener() {
        return this.itemListener;
    }

    public final void setItemListener(ItemClickListener<HxFile> listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null file list gives zero rows.
        return (files == null) ? 0 : files.size();
    }

    @Override
    public int getItemViewType(int position) {
        HxFile upLoadFileBean = (files == null) ? null : files.get(position);
        // The comparison is exact and case-sensitive. "IMG" gives 2, while "img", "PDF" or a null
        // type fall back to RecyclerView's default type, 0.
        return Intrinsics.areEqual(upLoadFileBean == null ? null : upLoadFileBean.getFile_type(), "IMG") ? 2 : super.getItemViewType(position);
    }

    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int i) {
        HxFile upLoadFileBean = (files==null) ? null : files.get(i);
        // The view type is worked out again from the data. The entry must have the same type as
        // when its holder was created, or the cast below would not match.
        int viweType = getItemViewType(i);
        // Null entries are not bound, and any type other than 0 or 2 is ignored.
        if (viweType != 0) {
            if (viweType == 2) {
                if (upLoadFileBean != null) {
                    ((PrePicHolder) holder).bind(upLoadFileBean);
                }
            }
        } else if (upLoadFileBean != null) {
            ((PreFileHolder) holder).bind(upLoadFileBean);
        }
    }

    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        View view;
        // Every type other than 2 gets a file row, so the default type 0 always maps to
        // PreFileHolder.
        if (viewType == 2) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pre_pic_list, viewGroup, false);
            return new PrePicHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pre_file_list, viewGroup, false);
            return new PreFileHolder(view, fileStyle);
        }
    }


    public final class PreFileHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView deleteView;
        private final AppCompatImageView logoView;
        private final AppCompatTextView contentView;
        private final AppCompatTextView sizeView;
        private final ConstraintLayout container;

        public PreFileHolder(@NotNull View itemView, int style) {
            super(itemView);
            View view = itemView.findViewById(R.id.clAllFilePre);
            container = (ConstraintLayout) view;
            view = itemView.findViewById(R.id.tvContent);
            contentView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.tvFileSizeType);
            sizeView = (AppCompatTextView) view;
            view = itemView.findViewById(R.id.ivFileLogo);
            logoView = (AppCompatImageView) view;
            view = itemView.findViewById(R.id.ivDeleteFile);
            deleteView = (AppCompatImageView) view;

            // Style 0 gives a white card 168dp wide and style 1 a light gray card 184dp wide. Any
            // other value keeps the layout's own background and width.
            switch (style) {
                case 0:
                    container.setBackgroundResource(R.drawable.shape_8dp_white);
                    container.getLayoutParams().width = DensityUtils.dp2px(itemView.getContext(), 168f);
                    break;
                case 1:
                    container.setBackgroundResource(R.drawable.bg_8dp_f5f7fa);
                    container.getLayoutParams().width = DensityUtils.dp2px(itemView.getContext(), 184f);
                    break;
            }
        }

        @SuppressLint(value = {"SetTextI18n"})
        public final void bind(@NotNull HxFile item) {
            contentView.setText(FilePathResolver.INSTANCE.removeExtension(item.getFile_name()));
            String appName = item.getFile_name();
            String str = null;
            if (appName != null) {
                // With no '.' the extension is "". For example, "contract.final.pdf" gives "pdf",
                // which becomes "PDF".
                String substringAfterLast = StringsKt.substringAfterLast(appName, '.', "");
                if (substringAfterLast != null) {
                    str = substringAfterLast.toUpperCase(Locale.ROOT);
                }
            }

            TextView textView = sizeView;
            // A null size is treated as 0 bytes before formatting. For example, the line might
            // read "PDF | " followed by the formatted size.
            textView.setText(str + " | " + FilePathResolver.INSTANCE.formatFileSize((item.getFile_size() == null ? 0L : item.getFile_size())));

            // Tapping delete sends this deleteView and the file to the adapter's listener. Telling
            // apart the image and file delete buttons is left to the listener.
            ClickUtils.setOnSafeClick(deleteView, new PreFileClick(item));
            // A new GlideImageLoader is used on each bind, with the default file drawable passed
            // along with the icon URL.
            new GlideImageLoader().loadImage(logoView, item.getIcon(), ViewUtils.getDrawable(R.drawable.ic_msg_file_default));
        }

        /**
         * The item is captured when the row is bound, so the tap reports the file the row showed
         * at that time.
         */
        class PreFileClick extends Lambda<Unit> implements Function1<View, Unit> {
            private final HxFile item;

            @Override
            public Unit invoke(View v) {
                ItemClickListener<HxFile> listener = FilePreviewAdapter.this.getItemListener();
                if (listener != null) {
                    listener.onItemClick(PreFileHolder.this.deleteView, item);
                }
                return Unit.INSTANCE;
            }
            PreFileClick(HxFile item) {
                super(1);
                this.item = item;
            }
        }
    }

    public final class PrePicHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView picView;
        private final AppCompatImageView deleteView;
        private final int imageSize;

        public PrePicHolder(@NotNull View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.ivPic);
            picView = (AppCompatImageView) view;
            view = itemView.findViewById(R.id.ivDeletePic);
            deleteView = (AppCompatImageView) view;
            // The 54dp thumbnail size is converted to pixels once per holder and reused on every
            // bind.
            imageSize = DensityUtils.dp2px(itemView.getContext(), 54f);
        }

        public final void bind(@NotNull HxFile item) {
            ClickUtils.setOnSafeClick(deleteView, new PrePicClick(item));
            // When buildCookieUrl returns null, the raw file_url is loaded instead.
            Object url = CookieUrlFactory.INSTANCE.buildCookieUrl(item.getFile_url());
            // The image is decoded at the fixed square size, center-cropped and then given 8dp
            // rounded corners, so the corners apply to the cropped square.
            Glide.with(itemView.getContext())
                    .load(url==null ? item.getFile_url() : url)
                    .override(imageSize, imageSize)
                    .apply(new RequestOptions()
                            .transform(
                                    new CenterCrop(),
                                    new RoundedCorners(ContextKt.dp2px(itemView.getContext(), 8f)))
                    )
                    .placeholder(R.color.color_f5f5f5)
                    .into(picView);
        }

        /**
         * Works like PreFileClick but reports this holder's delete view. The item is again fixed
         * at bind time.
         */
        class PrePicClick extends Lambda<Unit> implements Function1<View, Unit> {
            private final HxFile item;

            @Override
            public Unit invoke(View v) {
                ItemClickListener<HxFile> listener = FilePreviewAdapter.this.getItemListener();
                if (listener != null) {
                    listener.onItemClick(PrePicHolder.this.deleteView, item);
                }
                return Unit.INSTANCE;
            }
            PrePicClick(HxFile item) {
                super(1);
                this.item = item;
            }
        }
    }


    /**
     * The private constructor plus the marker constructor mean instances come only through this
     * class, and the static field holds the single one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
