/*
 * Presents a stop-order form for the positions of one dataset and writes the chosen settings back
 * to those positions and their portfolio. A constructor copies any existing stop from the trade
 * into the StopSettings bean, initComponents builds the widgets, and bindModels ties them to the
 * bean through JGoodies value models and fills the position table. The TradeSelectionListener
 * keeps the selected positions in a shared list, and the OK button runs onApply. onApply passes
 * that list to commitOrders, refreshes the owner's tables and disposes the enclosing dialog.
 * addDrawPoint and computeSlope instead turn a line drawn on the chart into a trailing stop for
 * the trade.
 */
package ixnenia.stops;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.value.ConverterFactory;
import com.jgoodies.common.collect.ArrayListModel;
import com.jgoodies.common.format.EmptyNumberFormat;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXFormattedTextField;
import org.jdesktop.swingx.JXTable;
import org.jfree.data.time.Millisecond;
import org.jfree.data.xy.XYDataItem;

import ixnenia.AppContext;
import ixnenia.core.Dataset;
import ixnenia.orders.StopSettings;
import ixnenia.model.Accumulator;
import ixnenia.model.Position2;
import ixnenia.model2.PositionTableModel;
import ixnenia.plugin.IDrawAdapter;
import ixnenia.plugins.PluginLoader;
import ixnenia.ui2.NumberFieldSupport;

/**
 * Panel for adding or editing the stop orders of the positions of a dataset.
 */
public class StopOrderPanel extends JPanel {
    
   /**
    * The settings bean that the form edits. Each constructor replaces this default with its
    * argument before any binding is made, so the controls always reflect the caller's object.
    */
   private StopSettings stopOrder = new StopSettings();
   private BeanAdapter bean;
   private Position2 trade; 
   /**
    * Gives access to the portfolio, its positions, the calendar and bar indexes, and the portfolio
    * panel whose tables are refreshed after a commit.
    */
   private PortfolioController owner;
   private Dataset dataset;

   /**
    * Positions shown in the table, filled once in bindModels; the constructors can only search it
    * after bindModels has run.
    */
   private ArrayListModel<Position2> tradeModel;
   /**
    * Positions currently selected in the table, rebuilt by TradeSelectionListener on every
    * selection change and read by commitOrders.
    */
   private List<Position2> trades = new ArrayList<Position2>();

    /** 
     * Creates a new instance of StopOrderPanel.
     * @param stopOrder The StopSettings object that defines these params.
     * @param owner The controller of the portfolio the stop applies to.
     * @param trade The trade the stop applies to.
     * @param dataset The dataset whose positions are listed.
     */
   public StopOrderPanel(StopSettings stopOrder, PortfolioController owner, Position2 trade, Dataset dataset) {
       
       this.trade = trade;
       this.dataset = dataset;
       this.owner = owner;
       this.stopOrder = stopOrder;
       
       initComponents();
       
       // These defaults are set after initComponents and before bindModels, so the bound radio
       // buttons start from them; they overwrite whatever the passed bean held.
       this.stopOrder.setOrderType(StopSettings.ORDER_TYPE_1);
       this.stopOrder.setStopType(StopSettings.ORDER_TYPE_11);
       
       bindModels();

    }

   /**
    * Construct a StopOrderPanel with a specific trade pre-selected. 
    * @param stopOrder The StopSettings object that defines these params.
    * @param owner The controller of the portfolio the stop applies to.
    * @param trade The Trade object to select in the trade table.
    */
   public StopOrderPanel(StopSettings stopOrder, PortfolioController owner, Position2 trade) {

       this.trade = trade;
       // The dataset is taken from the trade, so the table lists only positions on the same symbol
       // as this trade.
       this.dataset = trade.getDataset();
       this.owner = owner;
       this.stopOrder = stopOrder;
       
       initComponents();
       
       this.stopOrder.setOrderType(StopSettings.ORDER_TYPE_1);
       this.stopOrder.setStopType(StopSettings.ORDER_TYPE_11);
       // Copies the trade's existing stop into the bean before binding, so the form opens showing
       // it. This is the inverse of the mapping in commitOrders: index 1 gives ORDER_TYPE_2, index
       // 2 gives ORDER_TYPE_3 with stop type ORDER_TYPE_10, and index 3 gives ORDER_TYPE_3 with
       // ORDER_TYPE_11. Any other index keeps the defaults.
       if (trade.getAccumulator() != null) {
           this.stopOrder.setLimitOrder(trade.getAccumulator().isLimitOrder());
           if (trade.getAccumulator().getLimit() != null) {
            this.stopOrder.setStopLimit(trade.getAccumulator().getLimit());
           }
           if (trade.getAccumulator().getIndex() == 1) {
               this.stopOrder.setStopPrice(trade.getAccumulator().getPrice());
               stopOrder.setOrderType(StopSettings.ORDER_TYPE_2);
           } else if (trade.getAccumulator().getIndex() == 2 || trade.getAccumulator().getIndex() == 3) {
               this.stopOrder.setTrailStopPrice(trade.getAccumulator().getPrice());
               stopOrder.setOrderType(StopSettings.ORDER_TYPE_3);
               if (trade.getAccumulator().getIndex() == 2) {
                   stopOrder.setStopType(StopSettings.ORDER_TYPE_10);
               } else {
                   stopOrder.setStopType(StopSettings.ORDER_TYPE_11);
               }
           }
       }

       // bindModels builds tradeModel and selects row 0, so the search below has to come after it.
       bindModels();

       // locate the trade in the table and select it
       for (int i = 0; i < this.tradeModel.size(); i++) {
           // Moves the selection from row 0 to this trade. If the trade was filtered out (pending,
           // other symbol or slot -1), row 0 stays selected.
           if (tradeModel.get(i).equals(trade)) {
               table.setRowSelectionInterval(i, i);
               break;
           }
       }

    }

   /**
    *  Create data bindings to all the UI controls on this dialog.
    */
   private void bindModels() {
       
        // The second argument makes the adapter observe the bean, so changes made to stopOrder in
        // code also show in the fields.
        bean = new BeanAdapter(stopOrder, true);
        
        // bindings for stop settings box
        Bindings.bind(limitPriceField, ConverterFactory.createStringConverter(bean.getValueModel(texts[8]), new EmptyNumberFormat(new DecimalFormat(texts[4], DecimalFormatSymbols.getInstance(Locale.US)), 0)));
        // Each price field goes through a DecimalFormat with US symbols, so the decimal separator
        // is a point whatever the default locale is. EmptyNumberFormat maps empty text to 0 and
        // shows 0 as an empty field.
        Bindings.bind(limitField, ConverterFactory.createStringConverter(bean.getValueModel(texts[2]), new EmptyNumberFormat(new DecimalFormat(texts[4], DecimalFormatSymbols.getInstance(Locale.US)), 0)));
        Bindings.bind(quantityField, ConverterFactory.createStringConverter(bean.getValueModel(texts[7]), new EmptyNumberFormat(new DecimalFormat(texts[4], DecimalFormatSymbols.getInstance(Locale.US)), 0)));
        Bindings.bind(limitCheck, bean.getValueModel(texts[5]));
        Bindings.bind(trailPriceField, ConverterFactory.createStringConverter(bean.getValueModel(texts[3]), new EmptyNumberFormat(new DecimalFormat(texts[4], DecimalFormatSymbols.getInstance(Locale.US)), 0)));
        // One value model drives all three order-type radio buttons. Each button is selected when
        // the model equals its constant, and clicking it writes that constant back.
        BeanAdapter.SimplePropertyAdapter orderModel = bean.getValueModel(texts[1]);
        Bindings.bind(marketButton, orderModel, StopSettings.ORDER_TYPE_1);
        Bindings.bind(limitButton, orderModel, StopSettings.ORDER_TYPE_2);
        Bindings.bind(trailButton, orderModel, StopSettings.ORDER_TYPE_3);
        BeanAdapter.SimplePropertyAdapter stopModel = bean.getValueModel(texts[6]);
        Bindings.bind(trailCheck, stopModel, StopSettings.ORDER_TYPE_10);
        Bindings.bind(stopCheck, stopModel, StopSettings.ORDER_TYPE_11);

        // Selecting all text on focus lets a typed value replace the old one instead of being
        // appended to it.
        NumberFieldSupport.addSelectAllOnFocus(limitPriceField);
        NumberFieldSupport.addSelectAllOnFocus(limitField);
        NumberFieldSupport.addSelectAllOnFocus(trailPriceField);

        // Listeners are added after the bindings, and updateEnabled runs once here so the enabled
        // states match the initial bean values before any click.
        limitCheck.addActionListener(new LimitCheckListener(this));
        
        updateEnabled();

        limitButton.addActionListener(new LimitButtonListener(this));
        trailButton.addActionListener(new TrailButtonListener(this));
        marketButton.addActionListener(new MarketButtonListener(this));
        
        // bindings for the tables
        tradeModel = new ArrayListModel<Position2>();

        // list the positions of this dataset that are not pending and have a slot
        for (Position2 pos : owner.getPositions()) {
            // Keeps a position only if it is not pending, belongs to the same symbol as this
            // panel's dataset, and has a slot other than -1.
            if (pos.getState() != Position2.PENDING)
                if (pos.getDataset().getSymbol().equals(dataset.getSymbol()))
                    if (pos.getSlot() != -1)
                        tradeModel.add(pos);
        }

        // construct and bind the trade table
        PositionTableModel adapter = new PositionTableModel(tradeModel);
        // The model wraps tradeModel itself, so the list must be complete before the table is
        // shown.
        table.setModel(adapter);

        // Manage the trade selection
        table.getSelectionModel().addListSelectionListener(new TradeSelectionListener(this));
        // The selection listener is registered first, so this initial selection already fills
        // trades. An empty list leaves trades empty, and commitOrders then only updates the cash.
        if (!tradeModel.isEmpty())
            table.setRowSelectionInterval(0,0);
        
    }

   /**
    * Enables the price fields and stop type buttons according to the selected order options.
    */
   private void updateEnabled() {
       
        // The limit amount is editable only with the limit check box, the stop price only with the
        // limit order type, and the trail price only with the trailing order type.
        limitField.setEnabled(limitCheck.isSelected());
        limitPriceField.setEnabled(limitButton.isSelected());
        trailPriceField.setEnabled(trailButton.isSelected());
        // Both stop-type radio buttons apply only to trailing orders, so they are disabled for the
        // other two order types.
        trailCheck.setEnabled(trailButton.isSelected());
        stopCheck.setEnabled(trailButton.isSelected());
        
   }
   
   /**
    * Builds a stop from the current settings and adds it to the portfolio for the trade.
    */
   void applyStop() {
       
        Accumulator ts = new Accumulator();

        if (ts.getIndex() != 1) {
            trade.getDataset().setTrailstop(stopOrder.getStopPrice());
        } else {
           ts.setStep(stopOrder.getStopPrice());
       }
        
       ts.setAmount(stopOrder.getStopLimit());
       ts.setHasLimit(ts.getLimit() != null);
       ts.setIndex(stopOrder.getStopType());
       // Hands the built accumulator to the portfolio as the order for the panel's single trade,
       // not for the table selection.
       owner.getPortfolio().setOrder(trade, ts);
   }
   
   private void drawStopLine(ActionEvent evt) {
       
       
       if (stopOrder.getStopType() == StopSettings.ORDER_TYPE_12.intValue()) {
           try {
               IDrawAdapter adapter = PluginLoader.createDrawAdapter(texts[0]);
               AppContext.getInstance().getChart().draw(adapter);
               
               
           } catch (InstantiationException ex) {
               Logger.getLogger(PortfolioPanel.class.getName()).log(Level.SEVERE, null, ex);
           } catch (IllegalAccessException ex) {
               Logger.getLogger(PortfolioPanel.class.getName()).log(Level.SEVERE, null, ex);
           }
       }
   }
   
   /**
    * Extends the drawn stop line to the current bar and sets it as the trade's stop.
    */
   void addDrawPoint() {
       
       // Index 4 marks the accumulator as a drawn-line stop, apart from indexes 1 to 3, which
       // commitOrders produces.
       Accumulator ts = new Accumulator();
       ts.setIndex(4);
       
       // Needs at least two points in the draw series, since computeSlope reads items 0 and 1.
       XYDataItem startItem = (XYDataItem) AppContext.getInstance().getChart().getDrawSeries().getItems().get(0);
       
       double slope = computeSlope();

           final double y2;
           // Projects the line one bar past the current bar. For example, with the start at bar 10
           // and price 50, slope 0.5 and current bar 20, y2 = (20 - 10 + 1) * 0.5 + 50 = 55.5.
           y2 = (owner.barIndexOf(trade.getDataset()) - owner.getBarIndex(trade, startItem) + 1) * slope + startItem.getY().doubleValue();

           Millisecond millisecond = new Millisecond(owner.getCalendar().getTime()); 
           // Appends the projected point at the controller's calendar time, so the drawn line
           // grows by one bar on each call.
           AppContext.getInstance().getChart().getDrawSeries().add(millisecond.getFirstMillisecond(), y2);
           
           // Stores the projected price and the per-bar slope, so the stop can keep following the
           // line.
           ts.setValues(y2, slope);
       
       this.trade.setAccumulator(ts);
       
   }

   /**
    * Computes the price change per bar of the drawn line and stores its rise in percent.
    */
   double computeSlope() {
            // Reads the two points from the trade's own stock chart, while addDrawPoint reads its
            // start point from the application chart.
            Position2 trade = this.trade;
           XYDataItem startItem = (XYDataItem) trade.getDataset().getStockChart().getDrawSeries().getItems().get(0);
           XYDataItem endItem = (XYDataItem) trade.getDataset().getStockChart().getDrawSeries().getItems().get(1);
           int x1 = owner.getBarIndex(trade, startItem);
           int x2 = owner.getBarIndex(trade, endItem);
           // Converts both points to bar indexes, so the slope is price change per bar rather than
           // per millisecond.
           int ticks = x2 - x1;
           
           double y1 = startItem.getY().doubleValue();
           double y2 = endItem.getY().doubleValue();
           // If both points fall on the same bar, ticks is 0 and this double division gives an
           // infinite or NaN slope instead of throwing.
           double slope = (y2 - y1) / ticks;
           
           int bar = owner.barIndexOf(trade.getDataset());
           final double price = trade.getDataset().getClose().get(bar);

           // Records the slope as a percent of the current close. For example, a slope of 0.5 with
           // a close of 100 gives 100 / 100 * 100.5 - 100 = 0.5.
           stopOrder.setStopLineRise(100.0 / price * (price + slope) - 100.0);
           return slope;
   }
    
    /**
     * Applies the stop and closes the dialog.
     * @param evt not used
     */
    private void onOk(ActionEvent evt) {
        
        applyStop();

        owner.getPanel().getTableModel().fireTableDataChanged();

        // Close the parent dialog
        JDialog parentDialog = (JDialog) (this.getRootPane().getParent());
        parentDialog.dispose();
    }

    /**
     * Draws the stop into the chart.
     * @param evt not used
     */
    private void onDraw(ActionEvent evt) {
        addDrawPoint();
    }


    /**
     * Commits the orders for the selected trades and closes the dialog.
     * @param evt not used
     */
    private void onApply(ActionEvent evt) {
        // Commits the orders before the refresh, so both tables redraw with the new stops and
        // closed positions.
        commitOrders();

        // Refresh the portfolio tables
        owner.getPanel().getTableModel().fireTableDataChanged();
        
        ((AbstractTableModel) owner.getPanel().getTable().getModel()).fireTableDataChanged();

        // Close the parent dialog
        JDialog parentDialog = (JDialog) (this.getRootPane().getParent());
        // Requires the root pane's parent to be a JDialog, or the cast throws ClassCastException.
        parentDialog.dispose();        
    }

    public void commitOrders() {
        
        // Applies the same settings to every selected position, not only to the trade passed to
        // the constructor.
        Iterator<Position2> tradeIter = trades.iterator();
        while (tradeIter.hasNext()) {
            Position2 trade = tradeIter.next();

            // A market order with the limit check box set places a limit exit at the stop limit
            // price. Without it, the position is closed right away.
            if (stopOrder.getOrderType().equals(StopSettings.ORDER_TYPE_1)) { 
                if (stopOrder.isLimitOrder()) {
                    owner.getPortfolio().applyStop(trade, trade.getTimestamp(), stopOrder.getStopLimit());
                } else {
                    // Exit this position now
                    owner.getPortfolio().updateCloseAt(trade, owner.getCalendar(), true);
                    // The closed position leaves the open list and its opposite order is
                    // cancelled. If exactly one pending position is left, it becomes open and the
                    // pending list is emptied.
                    owner.getPortfolio().getOpenPositions().remove(trade);
                    owner.getPortfolio().cancelOpposite(trade);
                    if (owner.getPortfolio().getPendingPositions().size() == 1) {
                        owner.getPortfolio().getOpenPositions().add(owner.getPortfolio().getPendingPositions().get(0));
                        owner.getPortfolio().getPendingPositions().clear();
                    }
                }
            } else if (stopOrder.getOrderType().equals(StopSettings.ORDER_TYPE_2)) { 
                // Each position gets its own new accumulator, so no stop object is shared between
                // positions.
                Accumulator ts = new Accumulator();
                if (stopOrder.isLimitOrder()) {
                    ts.setAmount(stopOrder.getStopLimit());
                    // The limit flag follows the accumulator's getLimit after the amount is set,
                    // not the check box directly.
                    ts.setHasLimit(ts.getLimit() != null);
                }
                ts.setLabel(texts[9]);
                ts.setIndex(1);
                ts.setStep(stopOrder.getStopPrice());
                trade.setAccumulator(ts);
            } else if (stopOrder.getOrderType().equals(StopSettings.ORDER_TYPE_3)) { 
                
                Accumulator ts = new Accumulator();
                if (stopOrder.isLimitOrder()) {
                    ts.setAmount(stopOrder.getStopLimit());
                    ts.setHasLimit(ts.getLimit() != null);
                }
                // Stop type ORDER_TYPE_10 maps to index 2 and any other stop type to index 3,
                // which the second constructor reads back.
                if (stopOrder.getStopType() == StopSettings.ORDER_TYPE_10.intValue()) 
                {
                    ts.setIndex(2);
                }
    
                else
                ts.setIndex(3);

                ts.setLabel(texts[9]);
                // Trailing stops take their step from the trail price field, and fixed stops from
                // the stop price field.
                ts.setStep(stopOrder.getTrailStopPrice());
                trade.setAccumulator(ts);
                
            }
        }
        
        // Runs once after the loop, so cash reflects all closes and orders at the controller's
        // current time.
        owner.getPortfolio().updateCash(owner.getCalendar());
        
   }
    
    /**
     * Closes the current dialog without committing the local changes.
     * @param evt not used
     */
    private void onClose(ActionEvent evt) {
        // Disposing the dialog discards edits that are not committed. The bound bean, however,
        // already holds them, since the bindings write through as the user edits.
        JDialog parentDialog = (JDialog) (this.getRootPane().getParent());
        parentDialog.dispose();
    }

    /**
     * These package-level helpers let other classes in the package reach the private handlers.
     */
    static void refreshEnabled(StopOrderPanel panel) {
        panel.updateEnabled();
    }

    static void handleApply(StopOrderPanel panel, ActionEvent evt) {
        panel.onApply(evt);
    }

    static void handleClose(StopOrderPanel panel, ActionEvent evt) {
        panel.onClose(evt);
    }

    /**
     * Initializes the components and layout of the form.
     */
   private void initComponents() {
       // Every widget is created before any layout code runs, because the layout blocks below
       // place them by cell.
       DefaultComponentFactory componentFactory = DefaultComponentFactory.getInstance();
       topPanel = new JPanel();
       tableSeparator = componentFactory.createSeparator(texts[26]);
       tableScroll = new JScrollPane();
       table = new JXTable();
       bottomSeparator = componentFactory.createSeparator(texts[15]);
       marketButton = new JRadioButton();
       limitButton = new JRadioButton();
       limitPriceField = new JXFormattedTextField();
       trailButton = new JRadioButton();
       trailPriceField = new JXFormattedTextField();
       trailCheck = new JRadioButton();
       stopCheck = new JRadioButton();
       limitCheck = new JCheckBox();
       limitField = new JXFormattedTextField();
       buttonPanel = new JPanel();
       okButton = new JButton();
       cancelButton = new JButton();
       drawPanel = new JPanel();
       drawLabel = new JLabel();
       quantityField = new JTextField();
       browseButton = new JButton();
       drawButton = new JButton();
       CellConstraints cc = new CellConstraints();
       
       //======== this ========
       setBorder(Borders.DLU7_BORDER);
       setLayout(new FormLayout(
               texts[12],
               texts[18]));
       
       //======== topPanel ========
       {
           // Fixes the form size, and the table viewport asks for height 200 with width 0, so its
           // width comes from the layout columns.
           topPanel.setPreferredSize(new Dimension(440, 270));
           topPanel.setLayout(new FormLayout(
               texts[14],
               texts[11]));
           ((FormLayout)topPanel.getLayout()).setColumnGroups(new int[][] {{5, 7}});
           
           topPanel.add(tableSeparator, cc.xywh(1, 1, 9, 1));
           
           //======== tableScroll ========
           {
               table.setPreferredScrollableViewportSize(new Dimension(0, 200));
               tableScroll.setViewportView(table);
           }
           topPanel.add(tableScroll, cc.xywh(1, 3, 9, 1));
           topPanel.add(bottomSeparator, cc.xywh(1, 5, 9, 1));
           
           // Bottom panel
           
           //---- marketButton ----
           marketButton.setText(texts[13]);
           topPanel.add(marketButton, cc.xywh(1, 7, 3, 1));
           
           //---- limitButton ----
           limitButton.setText(texts[17]);
           topPanel.add(limitButton, cc.xy(1, 8));
           topPanel.add(limitPriceField, cc.xy(3, 8));
           
           //---- trailButton ----
           trailButton.setText(texts[20]);
           topPanel.add(trailButton, cc.xy(1, 9));
           topPanel.add(trailPriceField, cc.xy(3, 9));
           
           //---- stopCheck / trailCheck ----
           stopCheck.setText(texts[28]);
           topPanel.add(stopCheck, cc.xy(5, 9));
           // Only stopCheck gets a label, so trailCheck is shown as a bare radio button next to
           // it.
           trailCheck.setText("");
           topPanel.add(trailCheck, cc.xy(7, 9));
           
           //---- limitCheck ----
           limitCheck.setText(texts[23]);
           topPanel.add(limitCheck, cc.xy(1, 11));
           topPanel.add(limitField, cc.xy(3, 11));
           
           //======== buttonPanel ========
           {
               buttonPanel.setLayout(new FormLayout(
                   texts[25],
                   texts[21]));
               ((FormLayout)buttonPanel.getLayout()).setColumnGroups(new int[][] {{1, 3}});
               
               //---- okButton ----
               okButton.setText(texts[19]);
               okButton.addActionListener(new OkButtonListener(this));
               // The OK button runs onApply through OkButtonListener, committing the selected rows
               // and closing the dialog.
               buttonPanel.add(okButton, cc.xywh(1, 1, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
               
               //---- cancelButton ----
               cancelButton.setText(texts[24]);
               cancelButton.addActionListener(new CancelButtonListener(this));
               buttonPanel.add(cancelButton, cc.xy(3, 1));
           }
           // The button bar goes in column 9, row 13, aligned right, so it sits under the right
           // edge of the table.
           topPanel.add(buttonPanel, cc.xywh(9, 13, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
       }
       add(topPanel, cc.xy(1, 1));
       
       //======== drawPanel ========
       {
           drawPanel.setLayout(new FormLayout(
               texts[10],
               texts[22]));
           
           //---- drawLabel ----
           drawLabel.setText(texts[27]);
           drawPanel.add(drawLabel, cc.xy(1, 1));
           drawPanel.add(quantityField, cc.xy(3, 1));
           
           //---- browseButton ----
           browseButton.setText(texts[16]);
           drawPanel.add(browseButton, cc.xy(5, 1));
           
           //---- drawButton ----
           drawButton.setText(texts[19]);
           // The draw button extends the drawn stop line through onDraw and addDrawPoint.
           drawButton.addActionListener(new DrawButtonListener(this));
           drawPanel.add(drawButton, cc.xy(5, 5));
       }
   }

   private JPanel topPanel;
   private JComponent tableSeparator;
   private JScrollPane tableScroll;
   private JXTable table;
   private JComponent bottomSeparator;
   private JRadioButton marketButton;
   private JRadioButton limitButton;
   private JXFormattedTextField limitPriceField;
   private JRadioButton trailButton;
   private JXFormattedTextField trailPriceField;
   private JRadioButton stopCheck;
   private JRadioButton trailCheck;
   private JCheckBox limitCheck;
   private JXFormattedTextField limitField;
   private JPanel buttonPanel;
   private JButton okButton;
   private JButton cancelButton;
   private JPanel drawPanel;
   private JLabel drawLabel;
   private JTextField quantityField;
   private JButton browseButton;
   private JButton drawButton;
   /**
    * Strings read by index for layout specs, labels, bean property names and plugin names, built
    * once when the class loads.
    */
   private static final String[] texts;
   
   static {
      // Decodes the obfuscated UI strings with a rotating XOR key
      String[] encoded = {
          "", "", "", "", "",
          "", "", "", "", "",
          "", "", "", "", "",
          "", "", "", "", "",
          "", "", "", "", "",
          "", "", "", ""
      };
      // Each decoded string keeps the index of its encoded entry, so the texts[n] look-ups above
      // depend on this order.
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
          char[] cs = encoded[n].toCharArray();
          int i = 0;
          while (i < cs.length) {
              int key;
              // The key depends only on the character's position modulo 5, so the same key comes
              // back every five characters; positions 2 and 7 share one. Each string starts again
              // at position 0.
              switch (i % 5) {
                  case 0:
                      key = 34;
                      break;
                  case 1:
                      key = 96;
                      break;
                  case 2:
                      key = 121;
                      break;
                  case 3:
                      key = 124;
                      break;
                  default:
                      key = 87;
                      break;
              }
              cs[i] = (char) (cs[i] ^ key);
              i++;
          }
          // Interning lets equal results share one String instance.
          decoded[n] = new String(cs).intern();
      }
      texts = decoded;
   }

    /**
     * Rebuilds trades from scratch on each selection event. View rows are converted to model
     * indexes so sorting the table does not change which positions are picked, and the cast needs
     * the model to return the row's Position2 for column -1.
     */
    private static class TradeSelectionListener implements javax.swing.event.ListSelectionListener {

        private StopOrderPanel adaptee;

        TradeSelectionListener(StopOrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void valueChanged(ListSelectionEvent e) {
            // Events from any other source are ignored, and trades keeps its last contents.
            if (e.getSource() == adaptee.table.getSelectionModel()) {
                adaptee.trades.clear();
                for (int i = 0; i < adaptee.table.getRowCount(); i++) {
                    if (adaptee.table.isRowSelected(i)) {
                        adaptee.trades.add((Position2) adaptee.table.getModel().getValueAt(adaptee.table.convertRowIndexToModel(i), -1));
                    }
                }
            }
        }
    }

    /**
     * Clicking the market order type only refreshes the enabled states; the binding has already
     * stored the new order type.
     */
    private static class MarketButtonListener implements java.awt.event.ActionListener {

        private StopOrderPanel adaptee;

        MarketButtonListener(StopOrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.updateEnabled();
        }
    }

    /**
     * Closes the dialog without committing anything.
     */
    private static class CancelButtonListener implements java.awt.event.ActionListener {

        private StopOrderPanel adaptee;

        CancelButtonListener(StopOrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.onClose(e);
        }
    }

    /**
     * Forwards the OK button to onApply.
     */
    private static class OkButtonListener implements java.awt.event.ActionListener {

        private StopOrderPanel adaptee;

        OkButtonListener(StopOrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.onApply(e);
        }
    }

    /**
     * Forwards the draw button to onDraw, which extends the drawn stop line by one bar.
     */
    private static class DrawButtonListener implements java.awt.event.ActionListener {

        private StopOrderPanel adaptee;

        DrawButtonListener(StopOrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.onDraw(e);
        }
    }

    private static class TrailButtonListener implements java.awt.event.ActionListener {

        private StopOrderPanel adaptee;

        TrailButtonListener(StopOrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.updateEnabled();
        }
    }

    private static class LimitCheckListener implements ActionListener {

        private StopOrderPanel adaptee;

        LimitCheckListener(StopOrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.updateEnabled();
        }
    }

    private static class LimitButtonListener implements ActionListener {

        private StopOrderPanel adaptee;

        LimitButtonListener(StopOrderPanel adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.updateEnabled();
        }
    }
}
