/*
 * Lists Help entries as rows with a large title above its description, and passes clicks to a
 * caller-supplied listener. The adapter registers itself on the list in its own constructor. It
 * reads the helps list held by the view on every call, so counts and rows follow that list by
 * reference.
 */
package se.privafen.lib.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.lib.ui.util.LayoutUtils;

public class HelpListView extends ListView {

	protected List<Help> helps;

	public HelpListView(Context context, List<Help> helps, AdapterView.OnItemClickListener clickListener) {
		super(context);
		this.helps = helps;

		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(this);
		// The adapter attaches itself to this list view
		new HelpListAdapter(context, this);
		setOnItemClickListener(clickListener);
	}

	public List<Help> getHelps() {
		return helps;
	}

	public class HelpListAdapter extends BaseAdapter {

		private Context context;

		public HelpListAdapter(Context context, ListView listview) {
			this.context = context;
			listview.setAdapter(this);
		}

		public int getCount() {
			return getHelps().size();
		}

		public Object getItem(int position) {
			return getHelps().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int index, View cellRenderer, ViewGroup parent) {
			CellRendererView cellRendererView;
			// The cast relies on every recycled row having been created by this adapter as a
			// CellRendererView.
			if (cellRenderer == null) {
				cellRendererView = new CellRendererView();
			}
			else {
				cellRendererView = (CellRendererView)cellRenderer;
			}
			cellRendererView.setHelp(getHelps().get(index));
			return cellRendererView;
		}
		
		/**
		 * A table whose first row holds the title at text size 20. Its second child, the
		 * description, is added straight to the table so that it spans the full width below.
		 */
		private class CellRendererView extends TableLayout {
			private TextView lblName, lblDescription;

			public CellRendererView() {
				super(context);
				setColumnShrinkable(1, true);
				setColumnStretchable(1, true);
				setPadding(10, 10, 10, 10);

				TableRow row = new TableRow(context);
				LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(row);

				lblName = new TextView(context);
				lblName.setTextSize(20);
				LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(lblName);
				lblName.setPadding(10, 10, 10, 10);
				row.addView(lblName);

				lblDescription = new TextView(context);
				LayoutUtils.Layout.WidthFill_HeightWrap.applyTableLayoutParams(lblDescription);
				lblDescription.setPadding(10, 10, 10, 10);

				addView(row);
				addView(lblDescription);
			}

			/**
			 * Only the texts change per entry, so a recycled row keeps its layout.
			 */
			public void setHelp(Help help) {
				lblName.setText(help.getTitle());
				lblDescription.setText(help.getDescription());
			}
		}
	}
}
