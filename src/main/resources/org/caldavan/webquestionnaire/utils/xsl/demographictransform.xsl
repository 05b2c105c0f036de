<?xml version="1.0" encoding="UTF-8"?>
<!-- Demographic question: one text input per field, named id, a literal \n, then the field. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="question.xsl" />

  <xsl:template match="object" mode="answers">
    <table>
      <xsl:for-each select="notebook/chapter/attribute[@name='Demographic fields']/value/row">
        <xsl:variable name="field" select="normalize-space(attribute[@name='Value']/value)" />
        <tr>
          <td>
            <div><xsl:value-of select="$field" /></div>
          </td>
          <td>
            <input type="text" name="{concat($id, '\n', $field)}" />
          </td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
