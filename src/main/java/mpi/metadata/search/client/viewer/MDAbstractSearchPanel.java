/*
 * Builds the query and result screen that concrete panels complete through five abstract getters.
 * A search reads the query text from the selected tab and runs the engine on its own thread. It
 * then returns to the event thread to finish, and only there are the status label, the buttons and
 * the last successful query changed. The query text is copied into the spec panel on each tab
 * switch or constraint row change. Save and print act on the last successful query, which is why
 * their buttons start disabled.
 */
package mpi.metadata.search.client.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mpi.metadata.search.client.model.MDResult2Corpus;
import mpi.metadata.search.client.model.MDSearchConfig;
import mpi.metadata.search.model.AbstractCVUtil;
import mpi.metadata.search.model.MDQuery;
import mpi.metadata.search.model.MDResult;
import mpi.metadata.search.model.MDSearchDomain;
import mpi.search.model.ProgressListener;
import mpi.search.model.SearchEngine;
import mpi.search.result.model.Result;
import mpi.search.result.model.ResultHandler;

/**
 * The search screen: a simple and an advanced query, the query specification, the search, save
 * and print buttons and the matches. The subclass supplies the vocabulary source, the engine, the
 * results, the nodes searched and what is done with a chosen match, then calls makeLayout().
 */
public abstract class MDAbstractSearchPanel extends JPanel implements ResultHandler
{
	public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

	/** The progress bar that the subclass hands to its search engine. */
	protected final SearchProgressBar progressBar = new SearchProgressBar();

	/**
	 * Both tabs implement MDQueryViewer, which currentQueryViewer() relies on when it casts the
	 * selected tab.
	 */
	final MDSimpleQueryPanel simplePanel = new MDSimpleQueryPanel();
	final AdvancedQueryPanel advancedPanel = new AdvancedQueryPanel();
	final JTabbedPane tabs = new JTabbedPane();
	final MDQuerySpecPanel querySpecPanel = new MDQuerySpecPanel();
	/**
	 * Gets this panel as its result handler, so popup choices on a match end up in the subclass's
	 * handleResult.
	 */
	final MDResultViewer resultViewer = new MDResultViewer(this);
	final JLabel statusLabel = new JLabel(" ");
	final JButton searchButton = new JButton("Search");
	final JButton saveButton = new JButton("Save");
	final JButton printButton = new JButton("Print");
	/** The last query whose search succeeded. */
	MDQuery query;

	/**
	 * Tab switches, row changes and constraint panels all call this with a null event, so the
	 * event is never read.
	 */
	private final ActionListener querySpecListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			querySpecPanel.setQuerySpec(currentQueryViewer().getQuerySpec());
		}
	};

	/**
	 * Shared by the Search button, the simple panel and every constraint row, so each of them can
	 * start a search.
	 */
	private final ActionListener startListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			search();
		}
	};

	protected abstract AbstractCVUtil getCVUtil();

	protected abstract SearchEngine getSearchEngine();

	/** A new, empty result for each search. */
	protected abstract MDResult createResult();

	protected abstract MDSearchDomain[] getSearchDomains();

	/** The name of the search service, written into saved results. */
	protected abstract String getSearchService();

	/**
	 * The subclass calls this once, after setting its own fields, because adding the first
	 * constraint calls getCVUtil().
	 */
	protected void makeLayout()
	{
		setLayout(new BorderLayout());
		simplePanel.setActionListener(startListener);
		tabs.addTab("Simple search", simplePanel);
		tabs.addTab("Advanced search", advancedPanel);
		// Starts the advanced tab with one row; removeConstraint() never goes below one.
		advancedPanel.addConstraint();
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				querySpecListener.actionPerformed(null);
			}
		});
		searchButton.addActionListener(startListener);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				print();
			}
		});
		// Enabled only in searchDone after a successful search, since save and print read the
		// field query.
		saveButton.setEnabled(false);
		printButton.setEnabled(false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(searchButton);
		buttons.add(saveButton);
		buttons.add(printButton);
		buttons.add(progressBar);
		buttons.add(statusLabel);
		JPanel queryPanel = new JPanel(new BorderLayout());
		queryPanel.add(tabs, BorderLayout.NORTH);
		queryPanel.add(querySpecPanel, BorderLayout.CENTER);
		queryPanel.add(buttons, BorderLayout.SOUTH);
		add(queryPanel, BorderLayout.NORTH);
		// The only popup choice, so handleResult receives "Open" for every pick.
		resultViewer.setPopupChoices(new String[] {"Open"});
		add(resultViewer, BorderLayout.CENTER);
	}

	private MDQueryViewer currentQueryViewer()
	{
		return (MDQueryViewer) tabs.getSelectedComponent();
	}

	/**
	 * Searches with the current query, off the event thread; the result is marked complete when
	 * the engine is done. Returns the thread that searches.
	 */
	public Thread search()
	{
		MDQueryViewer viewer = currentQueryViewer();
		String spec = viewer.getQuerySpec();
		querySpecPanel.setQuerySpec(spec);
		// The query is marked full text only when the simple tab is selected. createResult() gives
		// a fresh result, so matches of earlier searches do not carry over.
		final MDQuery newQuery = new MDQuery(spec, viewer == simplePanel, getSearchDomains(), createResult());
		// Cleared before the new result gets the viewer as its listener, so old pages are not
		// shown against the new result.
		resultViewer.reset();
		newQuery.getResult().addResultListener(resultViewer);
		// Re-enabled in searchDone, whether the search succeeded or failed.
		searchButton.setEnabled(false);
		statusLabel.setText("Searching...");
		Thread searchThread = new Thread() {
			public void run() {
				Exception failure = null;
				try {
					// Runs off the event thread; the engine fills newQuery's result and may drive
					// progressBar.
					getSearchEngine().performSearch(newQuery);
				}
				catch (Exception e) {
					e.printStackTrace();
					failure = e;
				}
				// A final copy of failure, so that the anonymous Runnable can read it.
				final Exception searchFailure = failure;
				// Hands the outcome back to the event thread, where Swing components may be
				// changed.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						searchDone(newQuery, searchFailure);
					}
				});
			}
		};
		searchThread.start();
		return searchThread;
	}

	private void searchDone(MDQuery newQuery, Exception failure)
	{
		// Stops the indeterminate animation whether or not the search succeeded.
		progressBar.setIndeterminate(false);
		searchButton.setEnabled(true);
		if (failure != null) {
			statusLabel.setText("Search failed: " + failure.getMessage());
			// After a failure, query still holds the previous successful search, so save and print
			// keep acting on that one.
			return;
		}
		query = newQuery;
		MDResult result = (MDResult) query.getResult();
		// Fires a status event, plus a second event when the matches exceed one page (50 by
		// default). For example, 123 matches fire both events, and the viewer then offers paging.
		result.setStatus(Result.COMPLETE);
		// For example: "123 matches in 40 sessions and catalogues (850 ms)".
		statusLabel.setText(result.getRealSize() + " matches in " + result.getSelectedSessionCount()
			+ " sessions and catalogues (" + result.getSearchTime() + " ms)");
		saveButton.setEnabled(true);
		printButton.setEnabled(true);
	}

	/** Saves the matches of the last search as an IMDI corpus file. */
	private void save()
	{
		JFileChooser chooser = new JFileChooser(MDSearchConfig.getSearchResultsDir());
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			String link = MDResult2Corpus.createSearchResultCorpus(
				chooser.getSelectedFile().getPath(), query.getResult(), getSearchService(),
				query.getSearchExpression());
			// createSearchResultCorpus signals a failure by returning null.
			statusLabel.setText(link != null ? "Saved as " + link
				: "Saving failed: " + chooser.getSelectedFile().getPath() + " cannot be written");
		}
	}

	private void print()
	{
		try {
			new MDResultPrinter().print(query);
		}
		catch (PrinterException e) {
			statusLabel.setText("Printing failed: " + e.getMessage());
		}
	}

	/** A progress bar that a search engine can drive. */
	protected static class SearchProgressBar extends JProgressBar implements ProgressListener
	{
	}

	/** Rows of constraints, all of which must hold; rows can be added and removed. */
	class AdvancedQueryPanel extends JPanel implements MDQueryViewer
	{
		/**
		 * Rows are kept in screen order, and getQuerySpec joins them in this order.
		 */
		final List constraints = new ArrayList();
		private final JPanel rows = new JPanel();

		AdvancedQueryPanel()
		{
			super(new BorderLayout());
			rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
			JButton addButton = new JButton("Add constraint");
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addConstraint();
				}
			});
			JButton removeButton = new JButton("Remove constraint");
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeConstraint();
				}
			});
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttons.add(addButton);
			buttons.add(removeButton);
			add(new JScrollPane(rows), BorderLayout.CENTER);
			add(buttons, BorderLayout.SOUTH);
		}

		void addConstraint()
		{
			// Each new row starts from the root path items of the default search structure.
			MDConstraintPanel constraint = new MDConstraintPanel(
				MDSearchConfig.getDefaultSearchStructure().getPathItems(), getCVUtil(),
				querySpecListener, startListener);
			constraints.add(constraint);
			rows.add(constraint);
			rowsChanged();
		}

		/** Removes the last row; one row always stays. */
		void removeConstraint()
		{
			// At least one row always stays, so the advanced query always has a constraint.
			if (constraints.size() > 1) {
				MDConstraintPanel constraint = (MDConstraintPanel) constraints.remove(constraints.size() - 1);
				// The row releases its value field before the row itself leaves the panel.
				constraint.removeValueField();
				rows.remove(constraint);
				rowsChanged();
			}
		}

		private void rowsChanged()
		{
			rows.revalidate();
			rows.repaint();
			// Refreshes the spec panel so that it shows the changed set of rows.
			querySpecListener.actionPerformed(null);
		}

		public String getQuerySpec()
		{
			StringBuffer spec = new StringBuffer();
			for (int i = 0; i < constraints.size(); i++)
				spec.append(i > 0 ? "\n" : "").append(((MDConstraintPanel) constraints.get(i)).getConstraint());
			return spec.toString();
		}
	}
}
