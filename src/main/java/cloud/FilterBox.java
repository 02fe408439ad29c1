/*
 * Shows a modal, borderless dialog that builds a file filter for the source table of MainFrame.
 * The filter can use a file extension, picked from a combo box or typed when "Other" is chosen,
 * and a start and end date from two date choosers; a checkbox switches each part on. The OK button
 * reads which checkboxes are ticked and checks the input. It then clears the main frame's source
 * table, sets its filterApllied flag and starts a background thread that calls the matching
 * MainFrame filter method. The combo listener writes the shared extention field, which the OK
 * handler reads later. A validation message returns early and leaves the dialog open, while a
 * started filter disposes it.
 */
package cloud;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Keeps its controls in fields so the OK handler, which runs long after the constructor, can read
 * the checkboxes, the combo choice and the date editors' text.
 */
public class FilterBox extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Assigned from the parent argument cast to MainFrame, not from the frame argument; every
	 * message dialog and every filter call goes through it.
	 */
	MainFrame mf ; 
	private final JPanel contentPanel = new JPanel();
	static String clientSecretString = "";
	static String accountId = "";
	static String clientIdString = "";
	static Boolean check;
	JCheckBox chckbxShowPassword;
	JLabel label;
	private String fileoption;
	private Bean b ;

	private JPanel panel;
	String selectedType; 
	
	JDateChooser dateChoser;
	JTextFieldDateEditor fromDateEditor;
	JDateChooser toDateChooser;
	JDateChooser fromDateChooser;
	JTextFieldDateEditor toDateEditor;
	String from;
	String toD;
	private JTextField txtEnterExtentionOf;
	private JComboBox comboBox;
	/**
	 * Holds the text of the last combo item chosen and is updated by the combo listener at the end
	 * of the constructor. The OK handler may overwrite it with typed text.
	 */
	String extention ;
	private JLabel lblNewLabel_5;
	private JPanel extentionPanel;
	private JPanel panel_1;
	private JCheckBox dateSelected;
	private JCheckBox extentionSelected;
	private JButton btn_Signin;

	/**
	 * Selects all text in the focused text component and gives focus back to it; it is offered in
	 * the popup menu with a Ctrl+S accelerator.
	 */
	static class SelectAll extends TextAction {
		public SelectAll() {
			super("Select All");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();
		}
	}

	/**
	 * Builds every control with absolute bounds. The choosers, the combo box and the extension
	 * text field start disabled or hidden until their checkbox or the "Other" item turns them on.
	 */
	public FilterBox(JFrame parent, String source, Bean bean, JPanel home, MainFrame frame) {
		super(parent, true);
		System.out.println("Auth Layer");
		this.b = bean;
		mf=(MainFrame)parent;
		this.fileoption="option";
		this.fileoption = source;
		System.out.println(this.fileoption);
		
		// With no title bar, the dialog closes only through the close button or a filter that
		// starts.
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 400, 200);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// A null layout means each child is placed only by its own setBounds call.
		contentPanel.setLayout(null);
		{
			JPopupMenu menu = new JPopupMenu();
			Action cut = new DefaultEditorKit.CutAction();
			cut.putValue(Action.NAME, "Cut");
			cut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control X"));
			menu.add(cut);
			
			Action copy = new DefaultEditorKit.CopyAction();
			copy.putValue(Action.NAME, "Copy");
			copy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control C"));
			menu.add(copy);
			
			Action paste = new DefaultEditorKit.PasteAction();
			paste.putValue(Action.NAME, "Paste");
			paste.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control V"));
			menu.add(paste);

			Action selectAll = new SelectAll();
			menu.add(selectAll);
			
		}

		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		getContentPane().add(panel);
		panel.setLayout(null);

		fileoption.toString().equals("Amazon image");
		{
			JPopupMenu popup = new JPopupMenu();
			Cursor cursor = new Cursor(java.awt.Cursor.HAND_CURSOR);
			JButton button = new JButton("");
			button.setBounds(366, 0, 35, 24);
			// Closes without touching the main frame, so the table and filterApllied keep their
			// current state.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					System.out.println("here");
					dispose();
				}
			});
			button.setRolloverEnabled(false);
			button.setRequestFocusEnabled(false);
			button.setOpaque(false);
			button.setFocusable(false);
			button.setFocusTraversalKeysEnabled(false);
			button.setFocusPainted(false);
			button.setDefaultCapable(false);
			// Swaps the close icon on hover and puts the normal icon back when the pointer leaves.
			button.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-hvr-btn.png")));
				}
				@Override
				public void mouseExited(MouseEvent e) {
					button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-btn.png")));
				}
			});



			extentionSelected = new JCheckBox("<html><b>Select Extension of File</b></html>");
			extentionSelected.setBackground(Color.WHITE);
			extentionSelected.setBounds(28, 37, 155, 14);
			panel.add(extentionSelected);

			// Toggles on the combo's current enabled state rather than on the checkbox state. Both
			// branches first reset the selection to the first item, which also runs the combo
			// listener and sets extention to that item.
			extentionSelected.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					if(comboBox.isEnabled())
					{
						comboBox.setSelectedIndex(0);
						comboBox.setEnabled(false);
					}
					else {

						comboBox.setSelectedIndex(0);
						comboBox.setEnabled(true);
					}
				}
			});


			button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-btn.png")));
			button.setContentAreaFilled(false);
			button.setBorderPainted(false);
			panel.add(button);

			// OK button that applies the filter; its action handler below holds all the filtering
			// logic.
			btn_Signin = new JButton("");
			btn_Signin.setToolTipText("Click here to apply filter.");
			btn_Signin.setBounds(300, 172, 80, 25);
			panel.add(btn_Signin);
			btn_Signin.setRolloverEnabled(false);
			btn_Signin.setRequestFocusEnabled(false);
			btn_Signin.setOpaque(false);
			btn_Signin.setFocusable(false);
			btn_Signin.setFocusTraversalKeysEnabled(false);
			btn_Signin.setFocusPainted(false);
			btn_Signin.setDefaultCapable(false);
			btn_Signin.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok-hover.png")));

				}
				@Override
				public void mouseExited(MouseEvent e) {
					btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok.png")));

				}
			});
			btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok.png")));
			btn_Signin.setContentAreaFilled(false);
			btn_Signin.setBorderPainted(false);
			// Picks one of four branches: both checkboxes ticked, date only, extension only, or
			// neither.
			btn_Signin.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// The table is cleared and the flag set in each branch just before its filter
					// starts, so a message that keeps the filter from starting leaves both as they were.

					System.out.println(
							"+++++++++++++++++++++++++++++_______________________________+++++++++++++++++++++++++++++++Extention : "
							+ txtEnterExtentionOf.getText());

					// Date plus extension: the extension is settled first, then the two dates, and
					// only then is the filter started.
					if (dateSelected.isSelected() && extentionSelected.isSelected()) {
						// For "Other", the typed text is used unless it is empty or still the
						// placeholder. The placeholder test ignores case, so it also matches the
						// lower-case placeholder the combo listener writes.
						if (extention.equals("Other")) {
							if (!txtEnterExtentionOf.getText().isEmpty()
									&& !txtEnterExtentionOf.getText().toString().equalsIgnoreCase("Enter Extention of File")) {
								System.out.println("still code is'nt running");
								extention = txtEnterExtentionOf.getText();
								System.out.println("now extention : " + extention);

								selectedType = txtEnterExtentionOf.getText();
								System.out.println(selectedType.toString());
								// A leading dot is stripped, so ".csv" and "csv" both give "csv".
								// The isEmpty check above ensures charAt(0) exists.
								if (selectedType.charAt(0) == '.') {
									selectedType = selectedType.substring(1);
								}
								System.out.println(selectedType.toString());
							}
							else 
							{
								JOptionPane.showMessageDialog(mf, "Please Enter Extention", "Sample File Transfer Tool",JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
								return;
							}
						} else {

							// A listed item keeps its dot, so choosing ".pdf" passes ".pdf" on.
							selectedType = extention;
						}

						// The editor text is read, not the chooser's Date, so the value is
						// whatever the field shows in the chooser's yyyy-MM-dd pattern.
						from = fromDateEditor.getText();
						toD = toDateEditor.getText();
						System.out.println("from date : " + from);
						System.out.println("to date : " + toD);

						if (from.isEmpty() || toD.isEmpty()) {
							JOptionPane.showMessageDialog(mf, "Invalid Date, Please add valid date", "Sample File Transfer Tool", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
							return;
						}

						// The text must be in the yyyy-MM-dd form set on the choosers. It becomes
						// midnight UTC in ISO form, ending in "T00:00:00Z". A differently
						// shaped field makes parse throw, and the dialog is not disposed.
						final String startDate = LocalDate.parse(from, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
								.atStartOfDay().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME);
						System.out.println("Start Date : " + startDate);
						final String endDate = LocalDate.parse(toD, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
								.atStartOfDay().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME);
						System.out.println("End Date : " + endDate);


						// setting filter value

						mf.filterValue = selectedType;
						// The table is cleared and the flag set on the event thread before the
						// worker starts, so the worker fills a table that is already empty.
						mf.clearSourceTable();
						mf.filterApllied = true;
						// The filter runs off the event thread so the dialog can dispose at once.
						// The worker reads the selectedType field when it runs, while the two
						// dates are captured as final locals.
						Thread th= new Thread(new Runnable() {
							@Override
							public void run() {
								mf.goWithFilterDateAndExtention(startDate, endDate, true, selectedType);
							}
						});
						th.start();
						dispose();

					}
				
					
					else if (dateSelected.isSelected()) {
							// Date only: mf.filterValue is left as it was, and an empty extension
							// string is passed to the filter.
							from = fromDateEditor.getText();
						toD = toDateEditor.getText();
						// The emptiness check comes before parsing, so an empty field shows a
						// message instead of throwing.
						if (from.isEmpty() || toD.isEmpty()) {
							JOptionPane.showMessageDialog(mf, "Invalid Date, Please add valid date", "Sample File Transfer Tool", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
							return;
						}
						System.out.println("from date : " + from);
						System.out.println("to date : " + toD);

						final String startDate = LocalDate.parse(from, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
								.atStartOfDay().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME);
						System.out.println("Start Date : " + startDate);
						final String endDate = LocalDate.parse(toD, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
								.atStartOfDay().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME);
						System.out.println("End Date : " + endDate);


						mf.clearSourceTable();
						mf.filterApllied = true;
						Thread th= new Thread(new Runnable() {
							@Override
							public void run() {
								mf.goWithFilterDate(startDate, endDate, false, "");
							}
						});
						th.start();
						dispose();
					}


					else if (extentionSelected.isSelected()) {

						System.out.println("Here for extention selected");
						if (extention.equals("Other")) {
							if (!txtEnterExtentionOf.getText().isEmpty()
									&& !txtEnterExtentionOf.getText().toString().equalsIgnoreCase("Enter Extention of File")) {
								System.out.println("still code is'nt running");
								extention = txtEnterExtentionOf.getText();
								System.out.println("now extention : " + extention);

								selectedType = txtEnterExtentionOf.getText();
								System.out.println(selectedType.toString());
								if (selectedType.charAt(0) == '.') {
									selectedType = selectedType.substring(1);
								}
								System.out.println(selectedType.toString());
								
								// On this "Other" path mf.filterValue is not assigned, unlike the
								// listed-item path below.
								mf.clearSourceTable();
								mf.filterApllied = true;
								Thread th= new Thread(new Runnable() {
									@Override
									public void run() {
										mf.goWithFilterExtention(selectedType);
									}
								});
								th.start();
								}
							else 
							{

								JOptionPane.showMessageDialog(mf, "Please Enter Extention", "Sample File Transfer Tool",JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
								return;
							}
						} else {

							selectedType = extention;
							
							mf.filterValue = selectedType;
							mf.clearSourceTable();
							mf.filterApllied = true;
							Thread th= new Thread(new Runnable() {
								@Override
								public void run() {
									mf.goWithFilterExtention(selectedType);
								}
							});
							th.start();
						}
						
						
						// Reached only after a worker has started, because the one failing path
						// returns before it.
						dispose();
						System.out.println("dispose called...");
						
					
					}

					else {

						// With neither box ticked, the extension comes straight from the text
						// field, even while it is hidden. A placeholder left in it, in either
						// letter case, becomes "".
						extention = txtEnterExtentionOf.getText();
						if (extention.equalsIgnoreCase("Enter Extention of File")) {
							extention = "";
						}

						// True only if the user typed the word "Other" itself; that text then goes
						// through the same dot stripping.
						if (extention.equals("Other")) {

							extention = txtEnterExtentionOf.getText();
							System.out.println("now extention : " + extention);

							selectedType = txtEnterExtentionOf.getText();
							System.out.println(selectedType.toString());
							if (selectedType.charAt(0) == '.') {
								selectedType = selectedType.substring(1);
							}
							System.out.println(selectedType.toString());
						}

						else {

							selectedType = extention;
						}
						
						System.out.println("Clicked................");
						// Both arrays are filled as {day, month, year}. With both editors empty
						// they stay all zero, so the comparison below passes and the worker later
						// sees empty fields.
						int[] fro = new int[3]; // store from date
						int[] to = new int[3]; // store to date
						Date dm = null;

						dm = new Date();
						if (!fromDateEditor.getText().isEmpty() && !toDateEditor.getText().isEmpty()) {

							from = fromDateEditor.getText();
							toD = toDateEditor.getText();

							System.out.println("From Date : " + from);
							System.out.println("to Date : " + toD);

							int i = 0;
							// This parse expects the yyyy-MM-dd text of the editors split on '-'
							// into exactly three parts, year first. The middle part is read as a
							// month number, or as a three-letter month name such as "mar" for 3.
							// Fewer than three parts throws.
							String[] ar = from.split("-");
							System.out.println("size of string : " + ar.length);
							
							// Walks the split parts {year, month, day} backwards. At i == 2 it
							// stores ar[0] as the year, at i == 1 it reads the month, and at i ==
							// 0 it stores ar[2] as the day. A part that is not a number throws
							// NumberFormatException out of the handler.
							for (i = 2; i >= 0; i--) {
								System.out.println("date : " + ar[i]);
								if (i == 1) {
									if (ar[1].equalsIgnoreCase("jan")) {
										fro[1] = 1;
									} else if (ar[1].equalsIgnoreCase("feb")) {
										fro[1] = 2;
									} else if (ar[1].equalsIgnoreCase("mar")) {
										fro[1] = 3;
									} else if (ar[1].equalsIgnoreCase("apr")) {
										fro[1] = 4;
									} else if (ar[1].equalsIgnoreCase("may")) {
										fro[1] = 5;
									} else if (ar[1].equalsIgnoreCase("jun")) {
										fro[1] = 6;
									} else if (ar[1].equalsIgnoreCase("jul")) {
										fro[1] = 7;
									} else if (ar[1].equalsIgnoreCase("aug")) {
										fro[1] = 8;
									} else if (ar[1].equalsIgnoreCase("sep")) {
										fro[1] = 9;
									} else if (ar[1].equalsIgnoreCase("oct")) {
										fro[1] = 10;
									} else if (ar[1].equalsIgnoreCase("nov")) {
										fro[1] = 11;
									} else if (ar[1].equalsIgnoreCase("dec")) {
										fro[1] = 12;
									} else {
										fro[1] = Integer.parseInt(ar[1]);
									}
								} else {

									fro[i] = Integer.parseInt(ar[2 - i]);

								}
							}
							System.out.println("Converted form date : " + from);
							// Fills the end array the same way as the start array, from the end
							// editor's text.
							String[] aj = toD.split("-");
							for (i = 2; i >= 0; i--) {
								System.out.println("date : " + aj[i]);
								if (i == 1) {
									if (aj[1].equalsIgnoreCase("jan")) {
										to[1] = 1;
									} else if (aj[1].equalsIgnoreCase("feb")) {
										to[1] = 2;
									} else if (aj[1].equalsIgnoreCase("mar")) {
										to[1] = 3;
									} else if (aj[1].equalsIgnoreCase("apr")) {
										to[1] = 4;
									} else if (aj[1].equalsIgnoreCase("may")) {
										to[1] = 5;
									} else if (aj[1].equalsIgnoreCase("jun")) {
										to[1] = 6;
									} else if (aj[1].equalsIgnoreCase("jul")) {
										to[1] = 7;
									} else if (aj[1].equalsIgnoreCase("aug")) {
										to[1] = 8;
									} else if (aj[1].equalsIgnoreCase("sep")) {
										to[1] = 9;
									} else if (aj[1].equalsIgnoreCase("oct")) {
										to[1] = 10;
									} else if (aj[1].equalsIgnoreCase("nov")) {
										to[1] = 11;
									} else if (aj[1].equalsIgnoreCase("dec")) {
										to[1] = 12;
									} else {
										to[1] = Integer.parseInt(aj[1]);
									}
								} else {

									to[i] = Integer.parseInt(aj[2 - i]);
								}

							}

							System.out.println("date from : " + fro[2]);
							System.out.println("to from : " + to[2]);
						}

						// Compares the year, then the month, then the day. Equal dates pass. For
						// example, start {10, 3, Y} against end {2, 3, Y} has equal years and
						// months, and 10 > 2 shows the message and keeps the dialog open.
						boolean pass = true;

						if ((fro[2] > to[2])) { // year
							JOptionPane.showMessageDialog(mf, "Invalid Date, Please add valid date", "Sample File Transfer Tool",JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
							pass = false;
						}

						else if (fro[2] == to[2]) {

							if (fro[1] > to[1]) {// month

								JOptionPane.showMessageDialog(mf, "Invalid Date, Please add valid date", "Sample File Transfer Tool", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
								pass = false;
							} else if (fro[1] == to[1]) {

								if (fro[0] > to[0]) {
									JOptionPane.showMessageDialog(mf, "Invalid Date, Please add valid date","Sample File Transfer Tool", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
									pass = false;
								}
							}
						}

						// Only a passing range clears the table and starts the worker, so a
						// rejected range leaves the table as it was.
						if (pass) {
							mf.clearSourceTable();
							mf.filterApllied = true;

							Thread th= new Thread(new Runnable() {

								@Override
								public void run() {

									// The worker reads the editor texts again on its own thread.
									// The checked InterruptedException from these calls is only
									// printed.
									try {
										// if date txt field and extention txt field are empty means all files
										if ((fromDateEditor.getText().isEmpty())
												&& (toDateEditor.getText().isEmpty())
												&& (selectedType.isEmpty())) {

											// No dates and no extension means no filter, so the
											// full listing is requested.
											mf.list();
											


										} else {

											// The bean's type is set before goWithFilter runs,
											// with the day, month and year arrays passed as parsed
											// above.
											b.setType(selectedType);
										
											mf.goWithFilter(selectedType, fro, to);

										}
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
								}
							});
							th.start();
							dispose();	
						}
					}
				}
			});
		}
		label = new JLabel("");
		label.setBounds(263, 213, 42, 29);
		panel.add(label);
		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		chckbxShowPassword.setBackground(Color.WHITE);
		chckbxShowPassword.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				int state = event.getStateChange();

			}
		});
		chckbxShowPassword.setBounds(424, 137, 120, 23);

		lblNewLabel_5 = new JLabel("");
		lblNewLabel_5.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_5.setBounds(0, 0, 400, 30);

		// Date area: the "Select Date" checkbox sits in its top-left corner above the start and
		// end choosers.
		panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.RAISED, new Color(255, 255, 255), new Color(160, 160, 160)),
				"                           ", TitledBorder.LEADING, TitledBorder.ABOVE_TOP, null, new Color(0, 0, 0)));
		panel_1.setBackground(Color.WHITE);
		panel_1.setBounds(19, 113, 363, 60);
		panel.add(panel_1);
		panel_1.setLayout(null);

		JLabel lblNewLabel_2 = new JLabel("Start");
		lblNewLabel_2.setBounds(19, 21, 35, 14);
		panel_1.add(lblNewLabel_2);
		lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 12));

		// Starts disabled; the "Select Date" checkbox enables it.
		fromDateChooser = new JDateChooser();
		fromDateChooser.setBounds(63, 19, 111, 20);
		panel_1.add(fromDateChooser);

		fromDateChooser.getCalendarButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

			}
		});

		fromDateChooser.setEnabled(false);
		// Sets the pattern of the editor text, which the OK handler parses as yyyy-MM-dd and
		// splits on '-'. Changing one without the other breaks parsing.
		fromDateChooser.setDateFormatString("yyyy-MM-dd");
		// The cast relies on the chooser's default text-field editor; the OK handler reads dates
		// only through this editor's text.
		fromDateEditor = (JTextFieldDateEditor) fromDateChooser.getDateEditor();
		fromDateChooser.getJCalendar().setPreferredSize(new Dimension(250, 200));
		fromDateChooser.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				fromDateChooser.setIcon(new ImageIcon(MainFrame.class.getResource("/cal-hvr-btn.png")));

			}	
			@Override
			public void mouseExited(MouseEvent e) {
				fromDateChooser.setIcon(new ImageIcon(MainFrame.class.getResource("/cal-btn.png")));
			}
		});
		fromDateChooser.setIcon(new ImageIcon(MainFrame.class.getResource("/cal-btn.png")));


		JLabel lblNewLabel_3 = new JLabel("End");
		lblNewLabel_3.setBounds(192, 21, 30, 14);
		panel_1.add(lblNewLabel_3);
		lblNewLabel_3.setFont(new Font("Tahoma", Font.PLAIN, 12));

		toDateChooser = new JDateChooser();
		toDateChooser.setBounds(226, 19, 111, 20);

		// Today, taken when the dialog is built, becomes the latest date either chooser allows;
		// the formatted string is used only for the log line.
		Calendar calendar = Calendar.getInstance();
		java.util.Date temp1 = calendar.getTime();
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		String date1 = format1.format(temp1);

		// today is the latest selectable date
		toDateChooser.setMaxSelectableDate(temp1);
		fromDateChooser.setMaxSelectableDate(temp1);
		System.out.println("max date : " + date1);


		panel_1.add(toDateChooser);

		// Shows a reminder when the start field is empty. It does not disable the end chooser or
		// clear its value.
		toDateChooser.getCalendarButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fromDateEditor.getText().isEmpty()) {

					JOptionPane.showMessageDialog(mf, "Please Select Start Date first", "Sample File Transfer Tool",JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));

				}
			}
		});
		toDateChooser.setEnabled(false);
		toDateChooser.setDateFormatString("yyyy-MM-dd");
		// Same editor cast as the start chooser; the OK handler's emptiness checks read this text.
		toDateEditor = (JTextFieldDateEditor) toDateChooser.getDateEditor();
		toDateChooser.getJCalendar().setPreferredSize(new Dimension(250, 200));
		toDateChooser.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				toDateChooser.setIcon(new ImageIcon(MainFrame.class.getResource("/cal-hvr-btn.png")));

			}
			@Override
			public void mouseExited(MouseEvent e) {
				toDateChooser.setIcon(new ImageIcon(MainFrame.class.getResource("/cal-btn.png")));
			}
		});
		toDateChooser.setIcon(new ImageIcon(MainFrame.class.getResource("/cal-btn.png")));

		dateSelected = new JCheckBox("<html><b>Select Date");
		dateSelected.setBackground(Color.WHITE);
		dateSelected.setBounds(6, 0, 91, 14);
		panel_1.add(dateSelected);

		// Each chooser toggles on its own enabled state, so the two stay in step only because both
		// start disabled together. cleanup() on the start chooser runs only when the end chooser
		// is being disabled.
		dateSelected.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {

				if (fromDateChooser.isEnabled()) {
					fromDateChooser.setEnabled(false);
				} else {

					fromDateChooser.setEnabled(true);
				}

				if (toDateChooser.isEnabled()) {
					fromDateChooser.cleanup();
					toDateChooser.setEnabled(false);
				} else {
					toDateChooser.setEnabled(true);
				}
			}
		});

		extentionPanel = new JPanel();
		extentionPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.RAISED, new Color(255, 255, 255), new Color(160, 160, 160)),
				"                                             ", TitledBorder.LEADING, TitledBorder.ABOVE_TOP, null, new Color(0, 0, 0)));
		extentionPanel.setBackground(Color.WHITE);
		extentionPanel.setBounds(19, 34, 363, 75);
		panel.add(extentionPanel);
		extentionPanel.setLayout(null);

		// Disabled until the extension checkbox enables it. Its first item is the one the checkbox
		// resets to.
		comboBox = new JComboBox();
		comboBox.setEnabled(false);
		comboBox.setFont(new Font("Tahoma", Font.BOLD, 13));
		comboBox.setBounds(64, 21, 117, 22);
		extentionPanel.add(comboBox);
		// Only the last item, "Other", shows the free-text field. Every other item is passed on as
		// listed, with its dot.
		comboBox.setModel(new DefaultComboBoxModel(new String[] { ".xls", ".ppt", ".xps", ".doc", ".pdf", "Other" }));

		// This placeholder is what the OK handler treats as "no extension entered"; the comparison
		// ignores case.
		txtEnterExtentionOf = new JTextField("Enter Extention of File");
		txtEnterExtentionOf.setForeground(Color.BLACK);
		txtEnterExtentionOf.setFont(new Font("Tahoma", Font.PLAIN, 12));
		// Any click empties the field, including text the user has already typed.
		txtEnterExtentionOf.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				txtEnterExtentionOf.setText("");
			}
		});
		txtEnterExtentionOf.setBackground(new Color(255, 255, 255));
		txtEnterExtentionOf.setBounds(191, 20, 155, 22);
		extentionPanel.add(txtEnterExtentionOf);
		txtEnterExtentionOf.setVisible(false);
		txtEnterExtentionOf.setColumns(10);

		JLabel lblNewLabel_1 = new JLabel("");
		lblNewLabel_1.setBounds(0, 0, 400, 24);
		lblNewLabel_1.setIcon(new ImageIcon(MainFrame.class.getResource("/apply-filter-tab.png")));
		panel.add(lblNewLabel_1);


		// Stores the chosen item in extention, which the OK handler reads later. It shows the text
		// field only for "Other" and hides it for every other item.
		comboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				JComboBox combo = (JComboBox) e.getSource();
				extention = combo.getSelectedItem().toString();
				System.out.println("extention here : " + extention);


				if (extention.equals("Other")) {
					System.out.println("inner  code");
					txtEnterExtentionOf.setVisible(true);
					// This placeholder differs in case from the initial one; the OK handler's
					// equalsIgnoreCase treats both as empty input.
					txtEnterExtentionOf.setText("Enter extention of File");
				}

				else {
					txtEnterExtentionOf.setVisible(false);
				}
			}

		});

		// Hidden once the layout is finished, so it takes up its bounds without showing.
		label.setVisible(false);
	}
}
