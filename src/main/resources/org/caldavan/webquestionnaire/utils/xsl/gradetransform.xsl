<?xml version="1.0" encoding="UTF-8"?>
<!-- Grade question: a row per grade row with its label and one radio button per grade, named id,
     a literal \n, then the row. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="question.xsl" />

  <xsl:template match="object" mode="answers">
    <xsl:variable name="grades" select="notebook/chapter/attribute[@name='Grades']/value/row/attribute[@name='Grade']" />
    <table>
      <tr>
        <td />
        <xsl:for-each select="$grades">
          <td><xsl:value-of select="normalize-space(.)" /></td>
        </xsl:for-each>
      </tr>
      <xsl:for-each select="notebook/chapter/attribute[@name='Grade rows']/value/row/attribute[@name='Question']">
        <xsl:variable name="row" select="normalize-space(.)" />
        <tr>
          <td><div><xsl:value-of select="$row" /></div></td>
          <xsl:for-each select="$grades">
            <td><input type="radio" name="{concat($id, '\n', $row)}" value="{normalize-space(.)}" /></td>
          </xsl:for-each>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
