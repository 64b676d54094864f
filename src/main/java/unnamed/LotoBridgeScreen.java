package unnamed;

/*
 * "Cầu loto": asks the server (request 2025) for the bridges of the province that held on each of
 * the last DAYS draws, and lists each bridge's number with the two digit positions it is read from.
 */
public final class LotoBridgeScreen extends AlertScreen2
{
    private static byte DAYS = 3;

    public LotoBridgeScreen(int id)
    {
        super(26, "Cầu loto");
    }

    void sendRequest(int provinceId)
    {
        context.client.requestBridges("nloto", (byte) 0, DAYS, provinceId);
    }

    void showReply(ItemList2 list, int width)
    {
        LotoManager lm = LotoManager.getInstance();
        if(lm.bridges == null || lm.bridges.id != lm.currentProv.id)
            return;
        TextRenderer font = context.getSmallFont();
        if(lm.bridges.blocks == null)
        {
            list.addChild(WidgetFactory.createPlainLabel("Không có cầu loto nào.", font));
            return;
        }
        Table header = WidgetFactory.createScaledRow(2, width, list, 2);
        header.setColumn(0, 30, font, 3);
        header.setCell(0, "Số", font);
        header.setColumn(1, 70, font, 3);
        header.setCell(1, "Vị trí", font);
        for(int b = 0; b < lm.bridges.blocks.length; b++)
        {
            BinaryBlock block = lm.bridges.blocks[b];
            String positions = "";
            for(int j = 0; block.data != null && j < block.data.length; j++)
                positions += (j > 0 ? ", " : "") + block.data[j] + " - " + block.mask[j];
            Table row = WidgetFactory.createRow(2, width, list);
            row.setColumn(0, 30, font, 3);
            row.setCell(0, (block.type < 10 ? "0" : "") + block.type, font);
            row.setColumn(1, 70, font, 3);
            row.setCell(1, positions, font);
        }
    }
}
