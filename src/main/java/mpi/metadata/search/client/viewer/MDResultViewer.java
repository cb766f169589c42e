/*
 * Shows search results as a scrollable list, with previous and next buttons and a page label in
 * the inherited control panel. Results arrive through resultChanged, which fills the list once a
 * result is complete. The result handler and popup choices are passed straight on to the list.
 */
package mpi.metadata.search.client.viewer;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JScrollPane;

import mpi.search.result.model.Result;
import mpi.search.result.model.ResultEvent;
import mpi.search.result.model.ResultHandler;
import mpi.search.result.viewer.AbstractResultViewer;
import mpi.search.result.viewer.ResultList;

public class MDResultViewer extends AbstractResultViewer
{
	protected final ResultList list;
	
	public MDResultViewer()
	{
		this(null);
	}

	public MDResultViewer(ResultHandler resultHandler)
	{
		// The list is created before setResultHandler is called, because that method hands the
		// handler on to the list.
		list = new ResultList();
		list.setFont(list.getFont().deriveFont(Font.PLAIN));
		if (resultHandler != null)
			setResultHandler(resultHandler);
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().setView(list);
		add(scrollPane, BorderLayout.CENTER);
		makeControlPanel();
		reset();
	}
	
	public void setPopupChoices(String[] choices) {
		list.setPopupChoices(choices);
	}
	
	public void setResultHandler(ResultHandler resultHandler) {
		list.setResultHandler(resultHandler);
	}
	
	/**
	 * Event type 1 loads the result into the list only when it is complete. Type 2 makes the
	 * paging controls visible.
	 */
	public void resultChanged(ResultEvent e)
	{
		// The inherited handling runs first, before the checks below read the inherited result
		// field.
		super.resultChanged(e);
		if ((e.getType() == 1)
			&& (result.getStatus() == Result.COMPLETE))
				list.setModel(result);
		else if (e.getType() == 2)
			controlPanel.setVisible(true);
	}

	public void showResult(Result result)
	{
	}

	protected void makeControlPanel()
	{
		JButton nextButton = new JButton(nextAction);
		JButton previousButton = new JButton(previousAction);
		controlPanel.add(previousButton);
		controlPanel.add(currentLabel);
		controlPanel.add(nextButton);
	}
}
