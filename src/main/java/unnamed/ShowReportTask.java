package unnamed;

class ShowReportTask
implements Runnable {
  final MainFrame mainFrame;
  ShowReportTask(MainFrame mainFrame) {
    this.mainFrame = mainFrame;
  }
  private static final String[] labels;
  static {
    // Decodes the label table at class load
    String[] decoded = new String[8];
    int count = 0;
    String data = "mh/\027+\035\177oh \023g\032xffm\017p\037\021da/Gt\023oq~c\004l\027~nh'\014Cd-\016w\032xa-\"\023$\023Fe&\004o\001=cd-\016w\032xa-\"\023$\003@c'\014Fe&\004oRo`},\025p";
    int dataLength = data.length();
    char partLength = '\u0014';
    int pos = -1;
    int xorKey = 105;
    boolean lastPart = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0: mask = 108; break;
          case 1: mask = 100; break;
          case 2: mask = 42; break;
          case 3: mask = 14; break;
          case 4: mask = 109; break;
          case 5: mask = 27; break;
          default: mask = 116; break;
        }
        chars[k] = (char) (chars[k] ^ (xorKey ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      if (lastPart) break;
      data = "aB\015\"\027qE\006gG:XFF\020gE X\005K\012)M!U@I";
      dataLength = data.length();
      partLength = '\u0004';
      pos = -1;
      xorKey = 73;
      lastPart = true;
    }
    labels = decoded;
  }
  @Override
  public void run() {
    mainFrame.progressDialog.setVisible(false);
    Messages m = new Messages(labels[7]);
    this.mainFrame.host.getStatusBar().show(m, 3, null);
    String timeString = DateFormatter.format(DateFormatter.toDate(this.mainFrame.lastActionTime));
    this.mainFrame.report.put(labels[4], labels[2] + timeString);
    Log.logger.info(labels[3] + timeString);
    this.mainFrame.report.put(labels[6], labels[1]);
    String text = this.mainFrame.report.getText();
    DetailDialog dialog = new DetailDialog(Messages.format(labels[5], new Object[0]), m.toString(), text, this.mainFrame);
    dialog.setHelpKey(labels[0]);
    dialog.setVisible(true);
    if (this.mainFrame.outliner3d != null)
      this.mainFrame.outliner3d.update();
  }
}
