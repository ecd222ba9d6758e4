/*
 * Shows uploaded documents as rows with a file-type icon and the file name, and forwards row taps
 * to a caller-supplied listener. The icon is chosen from the document's MIME type. PDF is checked
 * first, then the Word, Excel and PowerPoint type lists in FileTypes, and the PDF icon is the
 * fallback. Each tap passes the tapped view, the row position and the whole document list to the
 * listener.
 */
package com.vellaza.baselib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.R;
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.ui.OnDocumentClickListener;
import com.vellaza.baselib.util.FileTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<DocumentList> documents;
    FragmentManager fragmentManager;
    OnDocumentClickListener listener;

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList or null; any other List
     * implementation throws ClassCastException. The context must be an AppCompatActivity for the
     * fragment manager lookup.
     */
    public DocumentAdapter(Context c, OnDocumentClickListener documentListener, List<DocumentList> documentList){
        this.documents = (ArrayList<DocumentList>)documentList;
        this.context = c;
        this.listener = documentListener;
        fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof DocumentViewHolder){
            DocumentViewHolder pdfViewHolder = (DocumentViewHolder) holder;
            DocumentList list = documents.get(position);
            // equals is called on the constant, so a null content type does not throw here. A type
            // found in none of the lists falls through to the PDF icon.
            if ("application/pdf".equals(list.getUploadContentType())){
                pdfViewHolder.typeImage.setImageResource(R.drawable.ic_pdf);
            } else if (Arrays.asList(FileTypes.WORD_MIME_TYPES).contains(list.getUploadContentType())){
                pdfViewHolder.typeImage.setImageResource(R.drawable.ic_doc);
            }else if (Arrays.asList(FileTypes.EXCEL_MIME_TYPES).contains(list.getUploadContentType())){
                pdfViewHolder.typeImage.setImageResource(R.drawable.ic_excel);
            }else if (Arrays.asList(FileTypes.PPT_MIME_TYPES).contains(list.getUploadContentType())){
                pdfViewHolder.typeImage.setImageResource(R.drawable.ic_ppt);
            }else {
                pdfViewHolder.typeImage.setImageResource(R.drawable.ic_pdf);
            }
            pdfViewHolder.nameText.setText(list.getUploadFileName());

            // A new listener replaces the row's previous one on each bind, so a recycled row never
            // reports its old item. It captures the position as it was when the row was bound.
            pdfViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDocumentClick(v, position, documents);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (documents!=null) ? documents.size() : 0;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new DocumentViewHolder(inflater.inflate(R.layout.pdf_recycler_item, parent, false));
    }


    /**
     * Looks up the name text, type icon and clickable layout once per inflated row, so binding
     * does not search the view tree again.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView typeImage;
        LinearLayout itemLayout;

        public DocumentViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txtPdfName);
            typeImage = itemView.findViewById(R.id.imgFileTypeImage);
            itemLayout = itemView.findViewById(R.id.llFileLinearLayout);

        }
    }
}
