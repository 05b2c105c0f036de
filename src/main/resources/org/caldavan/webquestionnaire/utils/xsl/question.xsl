<?xml version="1.0" encoding="UTF-8"?>
<!-- Frame of every question, included by the question stylesheets. Input: <root> holding the
     question object of the questionnaire model, then the answer object of the catalogue model,
     which the including stylesheet renders in mode "answers" as a table of inputs. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:variable name="id" select="/root/object[1]/@id" />

  <xsl:template match="/">
    <div class="question">
      <table>
        <tbody>
          <tr>
            <td>
              <div class="questiontext">
                <xsl:copy-of select="/root/object[1]/notebook/chapter/attribute[@name='Question']/value/node()" />
              </div>
              <div class="answers">
                <div>
                  <xsl:apply-templates select="/root/object[2]" mode="answers" />
                </div>
              </div>
            </td>
          </tr>
        </tbody>
      </table>
    </div>
  </xsl:template>

</xsl:stylesheet>
