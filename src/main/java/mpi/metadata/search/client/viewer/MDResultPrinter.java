/*
 * Prints the matches of a metadata query as pages of monospaced text lines. print(MDQuery) copies
 * the match values and search constraints into arrays, derives the page layout from them, and
 * starts a printer job that uses this object as both the Pageable and the Printable. The job then
 * calls print(Graphics, PageFormat, int) once per page. Each call draws a header with the date,
 * match count and constraints, then that page's slice of matches, then a footer with the page
 * number. The layout fields must be filled before a job runs.
 */
package mpi.metadata.search.client.viewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import mpi.metadata.search.model.MDQuery;
import mpi.search.result.model.Result;

public class MDResultPrinter implements Pageable, Printable
{
	private static final String FONTFAMILY = "Monospaced";
	private static final int FONTSIZE = 7;
	private static final int HEADERFONTSIZE = 8;
	private static final int FOOTERFONTSIZE = 8;
	private static final int FONTSTYLE = Font.PLAIN;
	private static final float LINESPACEFACTOR = 1.2f;

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat();
	
	private Font font;
	private Font footerFont;
	private Font headerFont;
	private MDQuery query;
	private PageFormat pageFormat;
	private String[] constraintStrings;
	private String[] matchStrings; 
	/**
	 * Text ascent of the body font; -1 means not yet measured, and the first page printed fills it
	 * in.
	 */
	private int baseline = -1;
	private int footerHeight;
	private int headerHeight;
	private int linesPerPage;
	private int linespacing; 
	private int numPages;

	public MDResultPrinter()
	{
		init();
	}
	
	public int getNumberOfPages() {
		return numPages;
	}

	public PageFormat getPageFormat(int i) {
		return pageFormat;
	}

	public Printable getPrintable(int i) {
		return this;
	}
	
	public static void main(String args[])
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setPageable(new MDResultPrinter());
		if (printerJob.printDialog()) {
			try {
				printerJob.print();
			}
			catch (PrinterException exception) {
				System.err.println("Printing error: " + exception);
			}
		}
	}
	
	public int print(Graphics g, PageFormat format, int pageIndex)
	{
		if ((pageIndex < 0) || (pageIndex >= numPages))
			return NO_SUCH_PAGE;
			
		g.setFont(headerFont);
		String headerText = "Metadata search performed on "
			+ dateFormat.format(query.getCreationDate())
			+ " (" + matchStrings.length + " matches) with constraint"
			+ (constraintStrings.length > 1 ? "s" : "") + ":";
		LineMetrics metrics = headerFont.getLineMetrics(headerText,
				((Graphics2D) g).getFontRenderContext());
		float y = (float) (format.getImageableY() + metrics.getAscent());
		g.drawString(headerText, (int) format.getImageableX(), (int) y);
		for (int i = 0; i < constraintStrings.length; i++)
			g.drawString(constraintStrings[i], (int) format.getImageableX(),
				(int) y + (i+1) * HEADERFONTSIZE);

		if (baseline == -1) {
			FontMetrics fm = g.getFontMetrics(font);
			baseline = fm.getAscent();
		}
		g.setColor(Color.black);
		g.setFont(font);
		int startLine = pageIndex * linesPerPage;	// first line to print
		int endLine = startLine + linesPerPage - 1;	// last line to print
		if (endLine >= matchStrings.length)
			endLine = matchStrings.length - 1;
		int x0 = (int) format.getImageableX();
		int y0 = (int) format.getImageableY() + baseline + headerHeight;
		for (int i = startLine; i <= endLine; i++)
		{
			// Empty match values draw nothing but still advance the pen, so they show as blank
			// lines.
			if (matchStrings[i].length() > 0)
				g.drawString(matchStrings[i], x0, y0);
			y0 += linespacing;
		}
		
		g.setFont(footerFont);
		String footerText = "Page " + (pageIndex+1) + " of " + numPages;
		metrics = footerFont.getLineMetrics(footerText,
				((Graphics2D) g).getFontRenderContext());
		// The footer baseline sits at the bottom of the imageable area, raised by the descent and
		// leading so the text stays inside it.
		y = (float) (format.getImageableY() + format.getImageableHeight()
			- metrics.getDescent() - metrics.getLeading());
		g.drawString(footerText, (int) format.getImageableX(), (int) y);

		return PAGE_EXISTS;
	}
	
	public void print(MDQuery query) throws PrinterException
	{
		Result result = query.getResult();
		// With no matches nothing is printed and the layout fields from any earlier run are kept.
		if (result.getRealSize() <= 0)
			return;
	
		this.query = query;
		matchStrings = new String[result.getRealSize()];
		// Matches are read from the result with 1-based indices and stored 0-based.
		for (int i = 1; i <= result.getRealSize(); i++)
			matchStrings[i-1] = result.getMatch(i).getValue();
		
		StringTokenizer st = new StringTokenizer(query.getSearchExpression(), "\n");
		constraintStrings = new String[st.countTokens()];
		for (int i = 0; i < constraintStrings.length; i++)
			constraintStrings[i] = st.nextToken();
		if (query.isFulltext())
			constraintStrings[0] = "Search in all fields: " + constraintStrings[0];
			
		// The header gets one HEADERFONTSIZE-high row per constraint plus two more; three
		// constraints give (3 + 2) * 8 = 40 points.
		headerHeight = (constraintStrings.length + 2) * HEADERFONTSIZE;
		footerHeight = 2 * FOOTERFONTSIZE;
		// With linespacing round(1.2 * 7) = 8 and an imageable height of 500, three constraints
		// leave floor((500 - 16 - 40) / 8) = 55 lines per page.
		linesPerPage = (int) Math.floor((pageFormat.getImageableHeight()
			- footerHeight - headerHeight) / linespacing);
		// Rounds up: at 55 lines per page, 110 matches give 109 / 55 + 1 = 2 pages and 111 give 3.
		numPages = (matchStrings.length - 1) / linesPerPage + 1;

		PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setPageable(this);
		if (printerJob.printDialog())
			printerJob.print();
	}
	
	private void init()
	{
		font = new Font(FONTFAMILY, FONTSTYLE, FONTSIZE);
		headerFont = new Font(FONTFAMILY, FONTSTYLE, HEADERFONTSIZE);
		footerFont = new Font(FONTFAMILY, FONTSTYLE, FOOTERFONTSIZE);
		linespacing = Math.round(LINESPACEFACTOR * FONTSIZE);
		// Uses the printer job's default page turned to landscape; getPageFormat returns this same
		// format for every page index.
		pageFormat = PrinterJob.getPrinterJob().defaultPage();
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
	}
}
